/*
 * Robolectric tests of the settings screen. The privacy test follows the intent the button records
 * into PrivacyPolicyActivity, compares its text with the rendered HTML string and checks that the
 * up arrow finishes it. The delete test saves a profile to prefs and the database. It then checks
 * that cancelling the confirm dialog keeps the profile, and that confirming finishes the screen,
 * clears both stores and leaves MainActivity showing WELCOME.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.observe;
import static com.zalvotec.luckysphere.TestSupport.storeProfile;
import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    @Test
    public void privacyPolicyShowsTextAndUpArrowCloses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settingsPrivacyPolicyButton).performClick();
        // Robolectric only records the started intent and launches nothing, so the policy screen
        // is built from that intent by hand below.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        // Rendering the same string resource with the same compact flag gives the text the view
        // must show, so the check compares rendered text rather than the raw resource.
        String expected = Html.fromHtml(policy.getString(R.string.privacy_policy_text), Html.FROM_HTML_MODE_COMPACT).toString();
        String shown = ((TextView) policy.findViewById(R.id.privacyPolicyTextView)).getText().toString();
        assertEquals(expected, shown);
        assertTrue(shown.startsWith("Privacy Policy"));

        assertTrue(policy.onSupportNavigateUp());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void deleteAccountAfterConfirmClearsProfileAndReturnsToWelcome() throws Exception {
        storeProfile("Ann", "1990-05-15");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        UserProfileViewModel profiles = new ViewModelProvider(settings).get(UserProfileViewModel.class);
        AtomicReference<User> latest = observe(AppDatabase.getDatabase(settings).userDao().getLatestUser());
        // GregorianCalendar months are zero-based, so 4 is May and this date matches the
        // 1990-05-15 written to prefs above.
        profiles.saveUserProfile("Ann", new GregorianCalendar(1990, 4, 15).getTime(), false, null);
        // Polls with the main looper idling until the observed LiveData delivers a saved user, so
        // both dialog checks start from a stored row.
        waitUntil(() -> latest.get() != null);

        // Cancel keeps everything
        settings.findViewById(R.id.settingsDeleteAccountButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the negative click queued on the main looper before the asserts
        // look at the activity and the user.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
        assertNotNull(latest.get());

        settings.findViewById(R.id.settingsDeleteAccountButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls, idling the main looper, for up to 10 s until the confirmed deletion has made the
        // activity finish.
        waitUntil(settings::isFinishing);
        assertEquals("Account deleted successfully. Returning to main screen.", ShadowToast.getTextOfLatestToast());
        // The observed LiveData must drop back to null once the deletion reaches it.
        waitUntil(() -> latest.get() == null);
        assertNull(settings.getSharedPreferences("UserProfile", Context.MODE_PRIVATE).getString("birthDate", null));

        // A fresh MainActivity built after the wipe must fall back to the WELCOME text in its
        // zodiac view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("WELCOME", ((TextView) main.findViewById(R.id.zodiacSignTextView)).getText().toString());
    }
}
