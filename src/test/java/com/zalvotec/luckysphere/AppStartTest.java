/*
 * Starts MainActivity under Robolectric and prints each visible text or hint of its window,
 * depth-first. It then checks the first-run state: the heading reads WELCOME, the profile setup
 * card is shown, and the four feature cards are gone.
 */
package com.zalvotec.luckysphere;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the launcher activity as Android would (the README's start command) and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    @Test
    public void newInstallShowsWelcomeAndHidesFeatureCards() {
        // setup drives the activity to the resumed, visible state; the controller is closed when
        // the try block ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            System.out.println("--- MainActivity ---");
            printVisibleTexts(activity.getWindow().getDecorView());

            assertEquals("WELCOME", ((TextView) activity.findViewById(R.id.zodiacSignTextView)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profileSetupCard).getVisibility());
            for (int id : new int[] {R.id.dailyLuckyNumberCard, R.id.luckyColorCard, R.id.generateLotteryCard, R.id.dailyHoroscopeCard}) {
                assertEquals(View.GONE, activity.findViewById(id).getVisibility());
            }
        }
    }

    private static void printVisibleTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a GONE card and all its
        // children are skipped at once.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint so that input boxes still print what they ask
            // for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses in child order, which keeps the printed texts in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printVisibleTexts(group.getChildAt(i));
            }
        }
    }
}
