/*
 * Drives the lottery screen under Robolectric as a user without premium: with a stored profile it
 * generates Powerball and Mega Millions sets and checks the history list, labels, favourite
 * toggle, clipboard export and both regenerate buttons. The screen's results arrive
 * asynchronously, so each step first waits with TestSupport.waitUntil on the history adapter's
 * item count or a label's text. The SubscriptionViewModel comes from the activity's own
 * ViewModelProvider, so it is the instance the screen observes.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.storeProfile;
import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The lottery screen as a free user drives it: generate, save, favourite, export, regenerate. */
@RunWith(RobolectricTestRunner.class)
public class LuckyNumbersActivityTest {

    @After
    public void closeDatabase() {
        // @After runs even when the test fails, so the database is closed before the next test
        // builds its activity.
        AppDatabase.closeInstance();
    }

    @Test
    public void generatedSetsAreShownSavedFavouritedExportedAndRegenerated() throws Exception {
        // Without a stored profile this screen finishes during onCreate, as NotificationTest
        // shows, so the profile is written before the activity is built.
        storeProfile("Ann", "1990-05-15");
        try (ActivityController<LuckyNumbersActivity> controller = Robolectric.buildActivity(LuckyNumbersActivity.class).setup()) {
            LuckyNumbersActivity activity = controller.get();
            SubscriptionViewModel subscription = new ViewModelProvider(activity).get(SubscriptionViewModel.class);
            // Boolean.FALSE.equals keeps the wait going while the value is still null; the
            // visibility checks below hold only once the user is known not to be premium.
            waitUntil(() -> Boolean.FALSE.equals(subscription.isPremium().getValue()));
            // Both second-set buttons and the numerology analysis button stay hidden for a free
            // user, while the upgrade button shows.
            for (int id : new int[] {R.id.generatePowerballSet2Button, R.id.generateMegaMillionsSet2Button, R.id.numerologyAnalysisButton}) {
                assertEquals(View.GONE, activity.findViewById(id).getVisibility());
            }
            assertEquals(View.VISIBLE, activity.findViewById(R.id.upgradeButton).getVisibility());
            RecyclerView history = activity.findViewById(R.id.historyRecyclerView);

            activity.findViewById(R.id.generatePowerballButton).performClick();
            // Each generated set adds one history row, so the item count tracks the sets made so
            // far: 1 here, then 2, 3 and 4.
            waitUntil(() -> history.getAdapter().getItemCount() == 1);
            String powerball = text(activity, R.id.latestNumbersTextView);
            // Six comma-separated numbers: five white balls plus the extra ball, the layout
            // RulesTest.assertDraw checks.
            assertEquals(6, powerball.split(", ").length);
            assertEquals("🔴 Powerball", text(activity, R.id.lotteryGameNameTextView));
            assertEquals("🔄 Last: Powerball", text(activity, R.id.lastGeneratedTextView));
            // The total-sets label updates on its own, later than the history list, so it is
            // polled as well.
            waitUntil(() -> "1".equals(text(activity, R.id.totalSetsTextView)));

            // Two clicks toggle the favourite on and back off, each checked by the button's label.
            activity.findViewById(R.id.favoriteButton).performClick();
            assertEquals("⭐ Favorited", text(activity, R.id.favoriteButton));
            activity.findViewById(R.id.favoriteButton).performClick();
            assertEquals("☆ Favorite", text(activity, R.id.favoriteButton));

            // Export copies the shown set to the system clipboard; the clip must name the game and
            // contain exactly the numbers on screen.
            activity.findViewById(R.id.exportButton).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(clip, clip.contains("Game: Powerball") && clip.contains("Numbers: " + powerball));

            activity.findViewById(R.id.regenerateButton).performClick();
            waitUntil(() -> history.getAdapter().getItemCount() == 2);
            // Regenerating must replace the numbers while keeping the game as Powerball.
            assertNotEquals(powerball, text(activity, R.id.latestNumbersTextView));
            assertEquals("🔴 Powerball", text(activity, R.id.lotteryGameNameTextView));

            activity.findViewById(R.id.generateMegaMillionsButton).performClick();
            waitUntil(() -> history.getAdapter().getItemCount() == 3);
            String megaMillions = text(activity, R.id.latestNumbersTextView);
            assertEquals("🔄 Last: Mega Millions", text(activity, R.id.lastGeneratedTextView));

            // quick regenerate repeats the last game, here Mega Millions
            activity.findViewById(R.id.quickRegenerateLastButton).performClick();
            waitUntil(() -> history.getAdapter().getItemCount() == 4);
            assertNotEquals(megaMillions, text(activity, R.id.latestNumbersTextView));
            // The game name shows Mega Millions, so quick regenerate followed the most recent game
            // rather than the first one generated.
            assertEquals("🔵 Mega Millions", text(activity, R.id.lotteryGameNameTextView));
            // The total reaches 4, matching the four history rows.
            waitUntil(() -> "4".equals(text(activity, R.id.totalSetsTextView)));
        }
    }

    /**
     * Reads a view's text by id; it also works for the favourite button because Button extends
     * TextView.
     */
    private static String text(LuckyNumbersActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
