/*
 * Each test stores a profile with storeProfile and starts one screen through Robolectric's setup.
 * It compares the shown text with what ZodiacHelper computes for the same birth date, then clicks
 * back and checks that the activity finishes. Two more cases cover a birth date not in yyyy-MM-dd
 * form, where each screen shows its own error text, and a missing profile, where every screen,
 * LuckyNumbersActivity included, finishes during setup.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.storeProfile;
import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The daily lucky number, lucky colour and daily horoscope screens, started with a stored profile. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {

    /**
     * In the yyyy-MM-dd form that birthDate parses; the horoscope test expects TAURUS for this
     * date.
     */
    private static final String BIRTH_DATE = "1990-05-15";

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    @Test
    public void dailyLuckyNumberShowsTheNumberForTheBirthDate() throws Exception {
        storeProfile("Ann", BIRTH_DATE);
        try (ActivityController<DailyLuckyNumberActivity> controller = Robolectric.buildActivity(DailyLuckyNumberActivity.class).setup()) {
            DailyLuckyNumberActivity activity = controller.get();
            // The expected value comes from ZodiacHelper itself, so the test checks what the
            // screen shows, not the lucky-number formula.
            String expected = String.valueOf(ZodiacHelper.INSTANCE.getLuckyNumber(birthDate()));
            assertEquals(expected, text(activity, R.id.luckyNumberTextView));
            // The digit count is the length of the decimal string: 7 gives "Digit(s): 1" and 22
            // gives "Digit(s): 2".
            assertEquals("Digit(s): " + expected.length(), text(activity, R.id.digitCountTextView));

            // Clicking the button must leave the same number on screen.
            activity.findViewById(R.id.showNumberButton).performClick();
            assertEquals(expected, text(activity, R.id.luckyNumberTextView));

            activity.findViewById(R.id.backButton).performClick();
            // The back button finishes the activity rather than starting another one.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void luckyColorShowsTheColourForTheBirthDate() throws Exception {
        storeProfile("Ann", BIRTH_DATE);
        try (ActivityController<LuckyColorActivity> controller = Robolectric.buildActivity(LuckyColorActivity.class).setup()) {
            LuckyColorActivity activity = controller.get();
            assertEquals(ZodiacHelper.INSTANCE.getLuckyColor(birthDate()), text(activity, R.id.luckyColorTextView));

            activity.findViewById(R.id.backButton).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void dailyHoroscopeShowsOfflineTextAndSharesIt() throws Exception {
        storeProfile("Ann", BIRTH_DATE);
        try (ActivityController<DailyHoroscopeActivity> controller = Robolectric.buildActivity(DailyHoroscopeActivity.class).setup()) {
            DailyHoroscopeActivity activity = controller.get();
            // The expected text shows TAURUS with its ox emoji, derived from the stored birth
            // date.
            assertEquals("TAURUS", text(activity, R.id.zodiacSignTextView));
            assertEquals("🐂", text(activity, R.id.zodiacEmojiTextView));

            // the online call runs on Dispatchers.IO and fails here (no network): the offline text follows
            waitUntil(() -> !text(activity, R.id.horoscopeTextView).contains("Consulting the stars"));
            // The expected text is the offline horoscope for TAURUS.
            String horoscope = ZodiacHelper.INSTANCE.getDailyHoroscope(ZodiacHelper.ZodiacSign.TAURUS);
            assertEquals(horoscope, text(activity, R.id.horoscopeTextView));

            activity.findViewById(R.id.shareButton).performClick();
            // Sharing starts a chooser that wraps an ACTION_SEND intent; the typed
            // getParcelableExtra needs API 33 or later.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String shared = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(shared.contains(horoscope));
            assertTrue(shared.contains("Daily Horoscope for TAURUS 🐂"));

            activity.findViewById(R.id.backButton).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void unreadableBirthDateShowsEachScreensErrorAndSharesNothing() {
        // Not in yyyy-MM-dd form, so each screen below is expected to show its own error text.
        storeProfile("Ann", "15/05/1990");
        try (ActivityController<DailyLuckyNumberActivity> controller = Robolectric.buildActivity(DailyLuckyNumberActivity.class).setup()) {
            assertEquals("Error", text(controller.get(), R.id.luckyNumberTextView));
            assertEquals("Please set your birth date", text(controller.get(), R.id.digitCountTextView));
        }
        try (ActivityController<LuckyColorActivity> controller = Robolectric.buildActivity(LuckyColorActivity.class).setup()) {
            assertEquals("ERROR", text(controller.get(), R.id.luckyColorTextView));
        }
        try (ActivityController<DailyHoroscopeActivity> controller = Robolectric.buildActivity(DailyHoroscopeActivity.class).setup()) {
            DailyHoroscopeActivity activity = controller.get();
            assertEquals("Error loading horoscope. Please check your birth date.", text(activity, R.id.horoscopeTextView));
            activity.findViewById(R.id.shareButton).performClick();
            // With no horoscope loaded, sharing must start nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void withoutAProfileEachScreenCloses() {
        // No profile is stored in this test, so each screen should finish during setup; the class
        // name labels the screen that fails.
        for (Class<? extends Activity> screen : java.util.List.of(DailyLuckyNumberActivity.class, LuckyColorActivity.class, DailyHoroscopeActivity.class, LuckyNumbersActivity.class)) {
            try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup()) {
                assertTrue(screen.getSimpleName(), controller.get().isFinishing());
            }
        }
    }

    private static Date birthDate() throws Exception {
        // Uses the same pattern and the default locale, so the Date matches what the app computes
        // from the stored string.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(BIRTH_DATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
