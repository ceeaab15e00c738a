/*
 * Splits the rule checks into two nested classes run by JUnit's Enclosed runner. Plain needs no
 * Android and covers zodiac boundaries, lottery draw ranges, life path reduction and distinct
 * lucky numbers from a birth date. OnAndroid runs under Robolectric for favourites storage,
 * profile validation and month navigation. Both use the outer date helper, which takes a one-based
 * month. The life path number is parsed out of the numerology explanation text rather than read
 * directly.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the feature screens rest on: plain JUnit where no Android is needed, Robolectric otherwise. */
@RunWith(Enclosed.class)
public class RulesTest {

    public static class Plain {

        @Test
        public void zodiacSignEdges() {
            // Each boundary is checked from both sides: Capricorn runs from 22 December to 19
            // January, Aquarius starts on 20 January, and Aries starts on 21 March.
            assertEquals(ZodiacHelper.ZodiacSign.CAPRICORN, sign(1990, 12, 22));
            assertEquals(ZodiacHelper.ZodiacSign.SAGITTARIUS, sign(1990, 12, 21));
            assertEquals(ZodiacHelper.ZodiacSign.CAPRICORN, sign(1990, 1, 19));
            assertEquals(ZodiacHelper.ZodiacSign.AQUARIUS, sign(1990, 1, 20));
            // 29 February exists only in a leap year, hence 2000, and it falls in Pisces.
            assertEquals(ZodiacHelper.ZodiacSign.PISCES, sign(2000, 2, 29));
            assertEquals(ZodiacHelper.ZodiacSign.PISCES, sign(1990, 3, 20));
            assertEquals(ZodiacHelper.ZodiacSign.ARIES, sign(1990, 3, 21));
        }

        @Test
        public void lotteryDrawsStayInTheirRanges() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                // Powerball whites run 1 to 69 with an extra ball of 1 to 26; Mega Millions whites
                // run 1 to 70 with 1 to 25.
                assertDraw(Numerology.INSTANCE.generatePowerballNumbers(), 69, 26);
                assertDraw(Numerology.INSTANCE.generateMegaMillionsNumbers(), 70, 25);
                Thread.sleep(1); // the draws are seeded with the clock's milliseconds
            }
        }

        @Test
        public void lifePathReductionKeepsMasterNumbers() {
            // digit sums of day + month + year: 22, 33 stay; 29 -> 11 and 38 -> 11 stop at 11; 44 -> 8
            assertEquals(22, lifePath(1900, 3, 9));
            assertEquals(33, lifePath(1905, 9, 9));
            assertEquals(11, lifePath(1901, 9, 9));
            assertEquals(11, lifePath(1919, 9, 9));
            assertEquals(8, lifePath(1979, 9, 9));
            // 5 March 1990: 5 + 3 + 1 + 9 + 9 + 0 = 27, then 2 + 7 = 9, a plain number reduced in
            // two steps.
            assertEquals(9, lifePath(1990, 3, 5));
        }

        /**
         * A HashSet drops duplicates, so a size of 8 means none of the eight returned numbers
         * repeat.
         */
        @Test
        public void birthDateNumbersAreDistinctWhenBothDerivedNumbersMeet() {
            // 1 March 1993: (1 + 3) % 30 + 1 and (93 + 1) % 30 + 1 are both 5
            assertEquals(8, new HashSet<>(Numerology.INSTANCE.generateLuckyNumbers(date(1993, 3, 1), 8)).size());
        }

        /**
         * The whites are the first five entries and the extra ball is the sixth; a set of size 5
         * proves the whites are distinct, and each failure message prints the whole draw.
         */
        private static void assertDraw(List<Integer> draw, int whiteMax, int ballMax) {
            assertEquals(6, draw.size());
            Set<Integer> whites = new HashSet<>(draw.subList(0, 5));
            assertEquals(draw.toString(), 5, whites.size());
            for (int white : whites) {
                assertTrue(draw.toString(), white >= 1 && white <= whiteMax);
            }
            assertTrue(draw.toString(), draw.get(5) >= 1 && draw.get(5) <= ballMax);
        }

        /**
         * Only the life path sentence is read, so the lucky numbers passed are just List.of(1).
         */
        private static int lifePath(int year, int month, int day) {
            String text = Numerology.INSTANCE.getNumerologyExplanation(List.of(1), date(year, month, day));
            String marker = "Your Life Path Number is ";
            int start = text.indexOf(marker) + marker.length();
            // Takes the text between the marker and the next period, so "Your Life Path Number is
            // 22." yields 22.
            return Integer.parseInt(text.substring(start, text.indexOf('.', start)));
        }

        private static ZodiacHelper.ZodiacSign sign(int year, int month, int day) {
            return ZodiacHelper.INSTANCE.getZodiacSign(date(year, month, day));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class OnAndroid {

        private final Application app = RuntimeEnvironment.getApplication();

        @After
        public void closeDatabase() {
            AppDatabase.closeInstance();
        }

        @Test
        public void favoritesManagerRecoversFromUnreadableJson() {
            FavoritesManager manager = new FavoritesManager(app);
            SharedPreferences prefs = app.getSharedPreferences("lottery_favorites", Context.MODE_PRIVATE);
            // Both keys hold malformed JSON before the manager reads them.
            prefs.edit().putString("favorite_numbers", "{not json").putString("last_generated", "[1, 2").commit();

            assertTrue(manager.getFavorites().isEmpty());
            // Unreadable favourites come back empty and the key is rewritten as an empty JSON
            // array.
            assertEquals("[]", prefs.getString("favorite_numbers", null));
            assertNull(manager.getLastGenerated());
            // An unreadable last-generated set comes back null and its key is removed.
            assertFalse(prefs.contains("last_generated"));

            // storage is usable again afterwards
            manager.addToFavorites("Powerball", "1, 2, 3, 4, 5, 6", "");
            assertTrue(manager.isFavorite("Powerball", "1, 2, 3, 4, 5, 6"));
        }

        @Test
        public void profileValidationRejectsBlankNameAndMissingDate() throws Exception {
            UserProfileViewModel viewModel = new UserProfileViewModel(app);
            Date birthDate = date(1990, 5, 15);
            // A name of only spaces counts as blank, and a null date fails; only both present
            // pass.
            assertFalse(viewModel.validateProfileData("   ", birthDate));
            assertFalse(viewModel.validateProfileData("Ann", null));
            assertTrue(viewModel.validateProfileData("Ann", birthDate));

            // Saving with an empty name posts the invalid-data message asynchronously, so the test
            // waits for it.
            viewModel.saveUserProfile("", birthDate, false, null);
            waitUntil(() -> viewModel.getSaveProfileMessage().getValue() != null);
            assertEquals("Invalid profile data. Name and birth date are required.", viewModel.getSaveProfileMessage().getValue());
        }

        @Test
        public void monthNavigationWrapsAroundTheYear() {
            LuckyCalendarViewModel viewModel = new LuckyCalendarViewModel(app);
            Date birthDate = date(1990, 5, 15);
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            // The loop makes 12 minus the zero-based current month calls: in October (9) it makes
            // three, Oct to Nov to Dec to January of next year, if the view model starts on the
            // current month.
            for (int month = now.get(Calendar.MONTH) + 1; month <= 12; month++) {
                viewModel.loadNextMonth(birthDate);
            }
            // Idling lets the posted period-text updates arrive before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("January " + (year + 1), viewModel.getCurrentPeriodText().getValue());

            // One step back from January wraps to December of the current year.
            viewModel.loadPreviousMonth(birthDate);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("December " + year, viewModel.getCurrentPeriodText().getValue());
        }
    }

    /**
     * The month is one-based and converted with month - 1, and clear() leaves the time at local
     * midnight.
     */
    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
