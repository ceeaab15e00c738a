/*
 * Exercises the home screen under Robolectric: registering through the name field and date picker,
 * validation errors, reopening setup from the header, guarding the feature cards when registration
 * is missing, and starting each card's screen and the settings screen. CARDS and CARD_SCREENS are
 * parallel arrays: index i of one pairs with index i of the other. Tests that need a registered
 * user write one with TestSupport.storeProfile before building the activity. A saved profile lives
 * in the "UserProfile" shared preferences and, after a save, also in the database, which the first
 * test watches through TestSupport.observe.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.observe;
import static com.zalvotec.luckysphere.TestSupport.storeProfile;
import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters: each card's position must match its screen class at the same index in
     * CARD_SCREENS.
     */
    private static final int[] CARDS = {R.id.dailyLuckyNumberCard, R.id.luckyColorCard, R.id.generateLotteryCard, R.id.dailyHoroscopeCard};
    private static final Class<?>[] CARD_SCREENS = {DailyLuckyNumberActivity.class, LuckyColorActivity.class, LuckyNumbersActivity.class, DailyHoroscopeActivity.class};

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    @Test
    public void registerShowsHeaderAndCardsAndStoresProfile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Observation starts before the save, so the later database write shows up in latest.
        AtomicReference<User> latest = observe(AppDatabase.getDatabase(activity).userDao().getLatestUser());
        ((TextView) activity.findViewById(R.id.nameEditText)).setText("Ann");
        activity.findViewById(R.id.birthDateEditText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the field must read 15/05/1990.
        picker.getDatePicker().updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker's date callback run before the field text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/05/1990", text(activity, R.id.birthDateEditText));

        activity.findViewById(R.id.saveProfileButton).performClick();

        assertEquals("Hello, Ann!", text(activity, R.id.userNameTextView));
        // 15 May falls in Taurus, whose range the header shows as Apr 20 - May 20.
        assertEquals("TAURUS", text(activity, R.id.zodiacSignTextView));
        assertEquals("Apr 20 - May 20", text(activity, R.id.zodiacDateRangeTextView));
        assertEquals("15/05/1990 \u270f\ufe0f", text(activity, R.id.birthDateDisplayTextView));
        assertEquals("Welcome to LuckySphere, Ann! \ud83c\udf1f", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.profileSetupCard).getVisibility());
        for (int card : CARDS) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        SharedPreferences prefs = activity.getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        assertEquals("Ann", prefs.getString("name", null));
        // The birth date is stored as yyyy-MM-dd, the same format storeProfile writes.
        assertEquals("1990-05-15", prefs.getString("birthDate", null));
        // The database write completes asynchronously, so the test polls until the observed user
        // arrives.
        waitUntil(() -> latest.get() != null);
        assertEquals("Ann", latest.get().getName());
    }

    @Test
    public void saveWithoutDateOrNameShowsErrorsAndStoresNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.nameEditText);
        name.setText("Ann");
        activity.findViewById(R.id.saveProfileButton).performClick();
        // The date error is set on the TextInputLayout two parents above the edit text, not on the
        // edit text itself.
        TextInputLayout dateLayout = (TextInputLayout) activity.findViewById(R.id.birthDateEditText).getParent().getParent();
        // String.valueOf turns the CharSequence error into a String so equality with the expected
        // text is by content.
        assertEquals("Please select your birth date", String.valueOf(dateLayout.getError()));

        // Save tapped before the name field ever had focus
        name.setText("");
        activity.findViewById(R.id.saveProfileButton).performClick();
        assertEquals("Please enter your name", String.valueOf(name.getError()));
        // No name was stored, and the header still shows WELCOME, the text it has before any
        // profile exists.
        assertNull(activity.getSharedPreferences("UserProfile", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("WELCOME", text(activity, R.id.zodiacSignTextView));
    }

    @Test
    public void headerDateReopensSetupWithSavedNameAndDate() {
        storeProfile("Ann", "1990-05-15");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a profile already stored, the activity starts with the setup card hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.profileSetupCard).getVisibility());

        // Tapping the header date reopens setup with the saved name filled in.
        activity.findViewById(R.id.birthDateDisplayTextView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profileSetupCard).getVisibility());
        assertEquals("Ann", text(activity, R.id.nameEditText));

        activity.findViewById(R.id.birthDateEditText).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // the picker opens on the saved date (month zero-based)
        assertEquals("1990-4-15", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }

    @Test
    public void cardsWithoutRegistrationPromptForSetup() {
        storeProfile("Ann", "1990-05-15");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the account is deleted (as SettingsActivity does) while this screen still shows the cards
        activity.getSharedPreferences("UserProfile", Context.MODE_PRIVATE).edit().remove("birthDate").commit();
        // Before each click the setup card is hidden again and toasts are cleared, so every card
        // must show the setup card and its own toast; a leftover toast or card from the previous
        // card cannot satisfy the checks.
        for (int card : CARDS) {
            activity.findViewById(R.id.profileSetupCard).setVisibility(View.GONE);
            ShadowToast.reset();
            activity.findViewById(card).performClick();
            assertEquals("Please complete your registration first to access this feature", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profileSetupCard).getVisibility());
            // No screen was started for the guarded card.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void cardsAndSettingsMenuStartTheirScreens() {
        storeProfile("Ann", "1990-05-15");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the third click also shows an interstitial (ads stand-in); its screen starts all the same
        for (int i = 0; i < CARDS.length; i++) {
            activity.findViewById(CARDS[i]).performClick();
            // Idling runs the work the click posted to the main looper before the started activity
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the screen started by its own card.
            assertEquals(CARD_SCREENS[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // clickMenuItem sends the settings item to the activity's options-menu handler.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
