/*
 * setUp writes a profile into the UserProfile shared preferences and starts LuckyCalendarActivity.
 * It takes the activity's own LuckyCalendarViewModel, so expected values come from the same
 * forecast the screen shows. Helpers drain the main looper after clicks, lay RecyclerViews out at
 * a fixed large size so that their rows exist, and rebuild the period titles the screen should
 * show. The tests cover the week view contents, week and month navigation, the day detail dialog
 * and the intents that open LuckyNumbersActivity.
 */
package com.zalvotec.luckysphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LuckyCalendarActivityTest {

    private LuckyCalendarActivity activity;
    private LuckyCalendarViewModel viewModel;

    @Before
    public void setUp() {
        // commit writes synchronously, so the profile is in place before the activity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE).edit()
                .putString("name", "Alex")
                .putString("birthDate", "1990-04-15")
                .commit();
        activity = Robolectric.buildActivity(LuckyCalendarActivity.class).setup().get();
        // Using the activity as owner returns the activity's existing ViewModel instance, not a
        // new one.
        viewModel = new ViewModelProvider(activity).get(LuckyCalendarViewModel.class);
        // Drains posted main-thread work so that LiveData values and adapters are current before
        // any test reads them.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough for every row and returns it. */
    private RecyclerView laidOut(int id) {
        RecyclerView list = activity.findViewById(id);
        // Rows are created only after measure and layout; 2000×4000 px holds every row, so
        // getChildCount equals the number of items.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        return list;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click applies any updates the click handler posted.
        idle();
    }

    @Test
    public void weekShowsDaysBestDaysScoreAndRecommendations() {
        WeeklyLuckForecast forecast = viewModel.getCurrentWeekForecast().getValue();
        assertNotNull(forecast);

        RecyclerView week = laidOut(R.id.weeklyCalendarRecyclerView);
        // Seven rows, one for each day of the week.
        assertEquals(7, week.getChildCount());
        // The first daily score is treated as Monday; its row shows the full weekday name in the
        // default locale.
        DayLuckScore monday = forecast.getDailyScores().get(0);
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(monday.getDate()),
                text(week.getChildAt(0), R.id.dayNameTextView));
        assertEquals(String.valueOf(monday.getLuckScore()), text(week.getChildAt(0), R.id.luckScoreTextView));

        RecyclerView bestDays = laidOut(R.id.bestDaysRecyclerView);
        assertEquals(forecast.getBestDays().size(), bestDays.getChildCount());
        DayLuckScore best = forecast.getBestDays().get(0);
        assertEquals(LuckyCalendarHelper.toWeekdayLabel(best), text(bestDays.getChildAt(0), R.id.bestDayNameTextView));
        assertEquals(String.valueOf(best.getPrimaryNumber()), text(bestDays.getChildAt(0), R.id.bestDayNumberTextView));

        // The int cast truncates the average, so 73.8 shows as 73%.
        assertEquals((int) forecast.getAverageLuckScore() + "%", text(R.id.weekLuckScoreTextView));
        assertEquals(forecast.getWeeklyTrend(), text(R.id.weeklyTrendTextView));

        RecyclerView recommendations = laidOut(R.id.recommendationsRecyclerView);
        assertEquals(forecast.getRecommendedActions().size(), recommendations.getChildCount());
        // Each recommendation starts with an emoji and a space; the row shows the emoji as an icon
        // and the rest as text.
        assertEquals("🌟", text(recommendations.getChildAt(0), R.id.recommendationIconTextView));
        assertEquals(forecast.getRecommendedActions().get(0).substring("🌟 ".length()),
                text(recommendations.getChildAt(0), R.id.recommendationTextView));
    }

    @Test
    public void nextAndPreviousMoveByAWeekOrAMonth() {
        Date weekStart = viewModel.getCurrentWeekForecast().getValue().getWeekStartDate();
        assertEquals(weekText(weekStart, 0), text(R.id.currentPeriodTextView));
        click(R.id.nextPeriodButton);
        // Next moves by seven days, and previous twice then lands seven days before the start: +7,
        // then 0, then −7.
        assertEquals(weekText(weekStart, 7), text(R.id.currentPeriodTextView));
        click(R.id.previousPeriodButton);
        click(R.id.previousPeriodButton);
        assertEquals(weekText(weekStart, -7), text(R.id.currentPeriodTextView));

        click(R.id.monthlyViewButton);
        // The pattern is read after switching to the monthly view.
        MonthlyLuckPattern pattern = viewModel.getCurrentMonthPattern().getValue();
        assertEquals(monthText(pattern, 0), text(R.id.currentPeriodTextView));
        assertEquals(pattern.getPatternStrength() + "/10", text(R.id.patternStrengthTextView));
        click(R.id.nextPeriodButton);
        assertEquals(monthText(pattern, 1), text(R.id.currentPeriodTextView));
        click(R.id.previousPeriodButton);
        click(R.id.previousPeriodButton);
        assertEquals(monthText(pattern, -1), text(R.id.currentPeriodTextView));
    }

    /**
     * Rebuilds the title for the seven-day week that begins the given number of days after start,
     * with the year taken from its last day.
     */
    private static String weekText(Date start, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.add(Calendar.DAY_OF_MONTH, days);
        String from = new SimpleDateFormat("MMM dd", Locale.getDefault()).format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return "Week of " + from + " - " + new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(cal.getTime());
    }

    private static String monthText(MonthlyLuckPattern pattern, int months) {
        Calendar cal = Calendar.getInstance();
        // clear drops the time fields, and getMonth is 1-based while Calendar months are 0-based,
        // hence the −1; Locale.US fixes the month names.
        cal.clear();
        cal.set(pattern.getYear(), pattern.getMonth() - 1, 1);
        cal.add(Calendar.MONTH, months);
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(cal.getTime());
    }

    @Test
    public void dayRowOpensDetailsAndGeneratesNumbers() {
        DayLuckScore monday = viewModel.getCurrentWeekForecast().getValue().getDailyScores().get(0);
        // Clicking the first row opens the detail dialog for that day.
        laidOut(R.id.weeklyCalendarRecyclerView).getChildAt(0).performClick();
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Luck Score: " + monday.getLuckScore() + "/100"));

        // The positive button starts LuckyNumbersActivity; the −1 defaults make a missing extra
        // fail the comparison.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckyNumbersActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(monday.getLuckScore(), started.getIntExtra("special_day_score", -1));
        assertEquals(monday.getDate().getTime(), started.getLongExtra("special_day_date", -1));
    }

    @Test
    public void bestDayButtonGeneratesNumbersForTheBestDay() {
        DayLuckScore best = viewModel.getCurrentWeekForecast().getValue().getBestDays().get(0);
        // The button uses the first of the week's best days.
        click(R.id.generateNumbersForBestDayButton);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckyNumbersActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(best.getLuckScore(), started.getIntExtra("special_day_score", -1));
    }
}
