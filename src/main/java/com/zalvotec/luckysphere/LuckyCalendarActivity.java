/*
 * Shows a luck calendar for a user whose name and birth date are saved in the "UserProfile"
 * preferences, switching between weekly, monthly and best-days layouts. onCreate closes the screen
 * when the profile is missing or the birth date won't parse. Otherwise it binds views and
 * adapters, registers observers on LuckyCalendarViewModel's LiveData and asks the ViewModel for
 * the current week. Buttons, observers and the weekly list are wired through listener and callback
 * objects built with this activity and an integer index, next to static handlers that take the
 * activity explicitly. currentViewMode decides which containers are visible and whether
 * previous/next step by week or by month, and both "generate" paths start LuckyNumbersActivity
 * with the same score and date extras.
 */
package com.zalvotec.luckysphere;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class LuckyCalendarActivity extends AppCompatActivity {

    /**
     * Besides the container visibility set in updateViewMode, the mode picks the navigation unit:
     * MONTHLY steps by month, while WEEKLY and BEST_DAYS both step by week.
     */
    public enum ViewMode {
        WEEKLY, MONTHLY, BEST_DAYS
    }

    // ViewModel
    private LuckyCalendarViewModel calendarViewModel;

    /**
     * Matches the mode onCreate sets, but onCreate still calls updateViewMode(WEEKLY) so the
     * button tints and container visibility follow it.
     */
    private ViewMode currentViewMode = ViewMode.WEEKLY;
    /**
     * Null until loadUserData parses it, and still null if parsing fails. It is passed to every
     * ViewModel load call and is the only input for the zodiac label.
     */
    private Date userBirthDate;

    // Adapters
    private BestDaysAdapter bestDaysAdapter;
    private WeeklyCalendarAdapter weeklyCalendarAdapter;
    private RecommendationsAdapter recommendationsAdapter;

    // Views - Top section
    private TextView currentPeriodTextView, weekLuckScoreTextView, weeklyTrendTextView;
    private TextView monthlyPatternTextView, patternStrengthTextView, zodiacInfluenceTextView;
    private TextView historicalComparisonTextView;

    // Views - Controls
    private MaterialButton weeklyViewButton, monthlyViewButton, bestDaysButton;
    private MaterialButton previousPeriodButton, nextPeriodButton;
    private MaterialButton generateNumbersForBestDayButton, backToMainButton;

    // Views - Containers
    private View weeklyViewContainer, monthlyViewContainer;
    private View bestDaysThisWeekCard, recommendationsCard;

    // Views - RecyclerViews
    private RecyclerView bestDaysRecyclerView, weeklyCalendarRecyclerView;
    private RecyclerView monthlyCalendarRecyclerView, recommendationsRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if user is registered
        if (!isUserRegistered()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_lucky_calendar);

        // Initialize ViewModel with the default application factory
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        // Scoping the provider to this activity lets the same ViewModel, and the last forecast in
        // its LiveData, survive a configuration change instead of being rebuilt.
        calendarViewModel = new ViewModelProvider(this, factory).get(LuckyCalendarViewModel.class);

        // Order matters: setupRecyclerViews uses the RecyclerView fields that initializeViews
        // fills, and the observers and load calls below need userBirthDate from loadUserData.
        initializeViews();
        setupRecyclerViews();
        loadUserData();
        // Activity is already finishing when the birth date could not be loaded
        if (userBirthDate == null) {
            return;
        }
        setupObservers();
        setupClickListeners();

        // Load initial data
        calendarViewModel.loadCurrentWeekForecast(userBirthDate);
        updateViewMode(ViewMode.WEEKLY);
    }

    /**
     * findViewById returns null for an id absent from the layout, and these fields are later used
     * without checks, so activity_lucky_calendar must contain every id below.
     */
    private void initializeViews() {
        // Top section views
        currentPeriodTextView = findViewById(R.id.currentPeriodTextView);
        weekLuckScoreTextView = findViewById(R.id.weekLuckScoreTextView);
        weeklyTrendTextView = findViewById(R.id.weeklyTrendTextView);
        monthlyPatternTextView = findViewById(R.id.monthlyPatternTextView);
        patternStrengthTextView = findViewById(R.id.patternStrengthTextView);
        zodiacInfluenceTextView = findViewById(R.id.zodiacInfluenceTextView);
        historicalComparisonTextView = findViewById(R.id.historicalComparisonTextView);

        // Control buttons
        weeklyViewButton = findViewById(R.id.weeklyViewButton);
        monthlyViewButton = findViewById(R.id.monthlyViewButton);
        bestDaysButton = findViewById(R.id.bestDaysButton);
        previousPeriodButton = findViewById(R.id.previousPeriodButton);
        nextPeriodButton = findViewById(R.id.nextPeriodButton);
        generateNumbersForBestDayButton = findViewById(R.id.generateNumbersForBestDayButton);
        backToMainButton = findViewById(R.id.backToMainButton);

        // Containers
        weeklyViewContainer = findViewById(R.id.weeklyViewContainer);
        monthlyViewContainer = findViewById(R.id.monthlyViewContainer);
        bestDaysThisWeekCard = findViewById(R.id.bestDaysThisWeekCard);
        recommendationsCard = findViewById(R.id.recommendationsCard);

        // RecyclerViews
        bestDaysRecyclerView = findViewById(R.id.bestDaysRecyclerView);
        weeklyCalendarRecyclerView = findViewById(R.id.weeklyCalendarRecyclerView);
        monthlyCalendarRecyclerView = findViewById(R.id.monthlyCalendarRecyclerView);
        recommendationsRecyclerView = findViewById(R.id.recommendationsRecyclerView);
    }

    /**
     * Checks presence only, not format; a stored but malformed birthDate passes here and is caught
     * by the parse in loadUserData.
     */
    private boolean isUserRegistered() {
        SharedPreferences prefs = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String name = prefs.getString("name", null);
        String birthDate = prefs.getString("birthDate", null);
        return name != null && birthDate != null;
    }

    private void loadUserData() {
        SharedPreferences prefs = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String birthDateStr = prefs.getString("birthDate", null);

        if (birthDateStr != null) {
            // Locale.US keeps digit parsing independent of the device locale; "1990-05-17" becomes
            // local midnight on that date. SimpleDateFormat is lenient by default, so "1990-13-01"
            // rolls over to 1 January 1991 instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                userBirthDate = sdf.parse(birthDateStr);
            } catch (Exception e) {
                Toast.makeText(this, "Error parsing birth date", Toast.LENGTH_SHORT).show();
                // userBirthDate stays null here, which is what onCreate checks before wiring
                // anything else.
                finish();
            }
        } else {
            Toast.makeText(this, "Please set your birth date first", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupClickListeners() {
        // Each button gets its own index, 0 for weekly through 6 for back, in the same order as
        // the static click handlers below.
        weeklyViewButton.setOnClickListener(new LuckyCalendarClickListener(this, 0));

        monthlyViewButton.setOnClickListener(new LuckyCalendarClickListener(this, 1));

        bestDaysButton.setOnClickListener(new LuckyCalendarClickListener(this, 2));

        previousPeriodButton.setOnClickListener(new LuckyCalendarClickListener(this, 3));

        nextPeriodButton.setOnClickListener(new LuckyCalendarClickListener(this, 4));

        generateNumbersForBestDayButton.setOnClickListener(new LuckyCalendarClickListener(this, 5));

        // Set up main menu button
        backToMainButton.setOnClickListener(new LuckyCalendarClickListener(this, 6));
    }

    /**
     * The handlers are static and receive the activity as a parameter; as members of the class
     * they can still reach its private fields. The mode is switched first, then data is requested.
     */
    static void onWeeklyViewClick(LuckyCalendarActivity activity, View v) {
        activity.updateViewMode(ViewMode.WEEKLY);
        activity.calendarViewModel.loadCurrentWeekForecast(activity.userBirthDate);
    }

    static void onMonthlyViewClick(LuckyCalendarActivity activity, View v) {
        activity.updateViewMode(ViewMode.MONTHLY);
        activity.calendarViewModel.loadCurrentMonthPattern(activity.userBirthDate);
    }

    /**
     * Best-days mode reuses the weekly forecast; it differs from weekly mode only in which
     * containers updateViewMode shows.
     */
    static void onBestDaysClick(LuckyCalendarActivity activity, View v) {
        activity.updateViewMode(ViewMode.BEST_DAYS);
        activity.calendarViewModel.loadCurrentWeekForecast(activity.userBirthDate);
    }

    static void onPreviousPeriodClick(LuckyCalendarActivity activity, View v) {
        // BEST_DAYS falls through to week navigation. Each enum value has a case, so a new
        // mode needs a case added here and in onNextPeriodClick.
        switch (activity.currentViewMode) {
            case WEEKLY:
            case BEST_DAYS:
                activity.calendarViewModel.loadPreviousWeek(activity.userBirthDate);
                break;
            case MONTHLY:
                activity.calendarViewModel.loadPreviousMonth(activity.userBirthDate);
                break;
        }
    }

    static void onNextPeriodClick(LuckyCalendarActivity activity, View v) {
        switch (activity.currentViewMode) {
            case WEEKLY:
            case BEST_DAYS:
                activity.calendarViewModel.loadNextWeek(activity.userBirthDate);
                break;
            case MONTHLY:
                activity.calendarViewModel.loadNextMonth(activity.userBirthDate);
                break;
        }
    }

    /**
     * Reads the LiveData value synchronously, so it is null until the first forecast arrives. A
     * null forecast, a null list or an empty list all lead to the "No best day available" toast.
     */
    static void onGenerateNumbersClick(LuckyCalendarActivity activity, View v) {
        // Get the best day from current forecast
        WeeklyLuckForecast forecast = activity.calendarViewModel.getCurrentWeekForecast().getValue();
        DayLuckScore bestDay = null;
        if (forecast != null) {
            List<DayLuckScore> bestDays = forecast.getBestDays();
            if (bestDays != null) {
                // Takes the first entry as given by the forecast and doesn't sort, so the order of
                // getBestDays decides which day is used.
                bestDay = CollectionsKt.firstOrNull(bestDays);
            }
        }
        if (bestDay != null) {
            Intent intent = new Intent(activity, LuckyNumbersActivity.class);
            intent.putExtra("special_day_score", bestDay.getLuckScore());
            // The date is sent as epoch milliseconds from Date.getTime(), the same key and form
            // that showDayDetails uses.
            intent.putExtra("special_day_date", bestDay.getDate().getTime());
            activity.startActivity(intent);
            Toast.makeText(activity, "Generating numbers for your best day! \uD83C\uDF1F", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "No best day available", Toast.LENGTH_SHORT).show();
        }
    }

    static void onBackClick(LuckyCalendarActivity activity, View v) {
        activity.finish();
    }

    private void setupRecyclerViews() {
        // Best Days RecyclerView
        bestDaysAdapter = new BestDaysAdapter();
        bestDaysRecyclerView.setAdapter(bestDaysAdapter);
        // The best days scroll horizontally as a strip, while the weekly calendar and
        // recommendations use the default vertical layout.
        bestDaysRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));

        // Weekly Calendar RecyclerView
        weeklyCalendarAdapter = new WeeklyCalendarAdapter(new LuckyCalendarCallback(this, 3));
        weeklyCalendarRecyclerView.setAdapter(weeklyCalendarAdapter);
        weeklyCalendarRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));

        // Recommendations RecyclerView
        recommendationsAdapter = new RecommendationsAdapter();
        recommendationsRecyclerView.setAdapter(recommendationsAdapter);
        recommendationsRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
    }

    /**
     * Observers are bound to this activity's lifecycle, so LiveData delivers only while it is
     * started. Registering them before the first load in onCreate therefore still receives that
     * result.
     */
    private void setupObservers() {
        // Weekly forecast observer
        calendarViewModel.getCurrentWeekForecast().observe(this, new ObserverRouter(2, new LuckyCalendarCallback(this, 0)));

        // Monthly pattern observer
        calendarViewModel.getCurrentMonthPattern().observe(this, new ObserverRouter(3, new LuckyCalendarCallback(this, 1)));

        // Current period observer
        calendarViewModel.getCurrentPeriodText().observe(this, new ObserverRouter(4, new LuckyCalendarCallback(this, 2)));
    }

    /**
     * Each forwarder passes the raw LiveData value to a Kotlin Function1 without a type check.
     */
    static void invokeWeeklyObserver(Function1 callback, Object value) {
        callback.invoke(value);
    }

    static void invokeMonthlyObserver(Function1 callback, Object value) {
        callback.invoke(value);
    }

    static void invokePeriodObserver(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /**
     * Returns Unit.INSTANCE because the Kotlin Function1 callbacks expect a result. A null
     * forecast is ignored, so the views keep their previous content.
     */
    static Unit onWeeklyForecastChanged(LuckyCalendarActivity activity, WeeklyLuckForecast forecast) {
        if (forecast != null) {
            activity.updateWeeklyView(forecast);
        }
        return Unit.INSTANCE;
    }

    static Unit onMonthlyPatternChanged(LuckyCalendarActivity activity, MonthlyLuckPattern pattern) {
        if (pattern != null) {
            activity.updateMonthlyView(pattern);
        }
        return Unit.INSTANCE;
    }

    /**
     * No null check here; a null text makes the TextView show empty text.
     */
    static Unit onPeriodTextChanged(LuckyCalendarActivity activity, String text) {
        activity.currentPeriodTextView.setText(text);
        return Unit.INSTANCE;
    }

    /**
     * Unlike the other handlers this one has no null guard, and showDayDetails dereferences
     * dayScore at once, so a null would throw.
     */
    static Unit onDayScoreSelected(LuckyCalendarActivity activity, DayLuckScore dayScore) {
        activity.showDayDetails(dayScore);
        return Unit.INSTANCE;
    }

    private void updateViewMode(ViewMode mode) {
        // All three tints are reset to their base colours first and only the chosen button is
        // darkened, so exactly one button looks selected.
        currentViewMode = mode;

        // Update button states
        weeklyViewButton.setBackgroundTintList(getColorStateList(R.color.mega_millions_blue));
        monthlyViewButton.setBackgroundTintList(getColorStateList(R.color.powerball_red));
        bestDaysButton.setBackgroundTintList(getColorStateList(R.color.golden_yellow));

        switch (mode) {
            case WEEKLY:
                weeklyViewButton.setBackgroundTintList(getColorStateList(R.color.mega_millions_blue_dark));

                // Show/hide views
                weeklyViewContainer.setVisibility(View.VISIBLE);
                monthlyViewContainer.setVisibility(View.GONE);
                bestDaysThisWeekCard.setVisibility(View.VISIBLE);
                recommendationsCard.setVisibility(View.VISIBLE);
                break;

            case MONTHLY:
                monthlyViewButton.setBackgroundTintList(getColorStateList(R.color.powerball_red_dark));

                // Show/hide views
                weeklyViewContainer.setVisibility(View.GONE);
                monthlyViewContainer.setVisibility(View.VISIBLE);
                bestDaysThisWeekCard.setVisibility(View.GONE);
                recommendationsCard.setVisibility(View.GONE);
                break;

            case BEST_DAYS:
                bestDaysButton.setBackgroundTintList(getColorStateList(R.color.golden_orange));

                // Show/hide views
                weeklyViewContainer.setVisibility(View.GONE);
                monthlyViewContainer.setVisibility(View.GONE);
                bestDaysThisWeekCard.setVisibility(View.VISIBLE);
                recommendationsCard.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateWeeklyView(WeeklyLuckForecast forecast) {
        // Update best days
        bestDaysAdapter.updateBestDays(forecast.getBestDays());

        // Update week luck score
        weekLuckScoreTextView.setText(((int)forecast.getAverageLuckScore()) + "%");

        // Update weekly calendar
        weeklyCalendarAdapter.updateDays(forecast.getDailyScores());

        // Update trend
        weeklyTrendTextView.setText(forecast.getWeeklyTrend());

        // Update recommendations
        recommendationsAdapter.updateRecommendations(forecast.getRecommendedActions());

        // Update zodiac influence
        DayLuckScore firstDay = CollectionsKt.firstOrNull(forecast.getDailyScores());
        if (firstDay != null) {
            ZodiacHelper.ZodiacSign zodiacSign = ZodiacHelper.INSTANCE.getZodiacSign(userBirthDate);
            zodiacInfluenceTextView.setText(zodiacSign.getSymbol() + " " + zodiacSign.getDisplayName());
        }
    }

    private void updateMonthlyView(MonthlyLuckPattern pattern) {
        monthlyPatternTextView.setText(pattern.getLuckPattern());
        // Pattern strength is shown out of 10, while day scores in the details dialog are shown
        // out of 100.
        patternStrengthTextView.setText(pattern.getPatternStrength() + "/10");
        historicalComparisonTextView.setText(pattern.getHistoricalComparison());

        // Update zodiac influence for monthly view
        ZodiacHelper.ZodiacSign zodiacSign = ZodiacHelper.INSTANCE.getZodiacSign(userBirthDate);
        zodiacInfluenceTextView.setText(zodiacSign.getSymbol() + " " + zodiacSign.getDisplayName());
    }

    private void showDayDetails(DayLuckScore dayScore) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dayScore.getDate());

        // Both formats use the device locale: "EEEE" gives the full weekday name, such as
        // "Monday", and "MMM dd" gives a short month and a zero-padded day, such as "Mar 05".
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

        String dayName = dayFormat.format(dayScore.getDate());
        String dateStr = dateFormat.format(dayScore.getDate());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Day Details");
        // trimIndent drops the blank first and last lines and the common 12-space indent, so the
        // message lines sit flush left. The two flag lines become empty when their condition is
        // false.
        builder.setMessage(StringsKt.trimIndent(
                "\n" +
                        "            \ud83d\uddd3\ufe0f " + dayName + ", " + dateStr + "\n" +
                        "            \n" +
                        "            \ud83c\udf1f Luck Score: " + dayScore.getLuckScore() + "/100\n" +
                        "            \ud83c\udfaf Primary Number: " + dayScore.getPrimaryNumber() + "\n" +
                        "            \ud83d\udd22 Secondary Numbers: " + TextUtils.join(", ", dayScore.getSecondaryNumbers()) + "\n" +
                        "            \n" +
                        "            " + dayScore.getZodiacInfluence() + "\n" +
                        "            \n" +
                        "            \ud83d\udcab " + dayScore.getNumerologyInsight() + "\n" +
                        "            \n" +
                        "            " + (dayScore.isHighLuckDay() ? "\u2b50 High Luck Day!" : "") + "\n" +
                        "            " + (dayScore.getBestForLottery() ? "\ud83c\udfaf Best for Lottery!" : "") + "\n" +
                        "        "
        ));

        // Sends the same two extras as onGenerateNumbersClick, so LuckyNumbersActivity receives
        // identical keys from both paths.
        builder.setPositiveButton("Generate Numbers", (dialog, which) -> {
            Intent intent = new Intent(this, LuckyNumbersActivity.class);
            intent.putExtra("special_day_score", dayScore.getLuckScore());
            intent.putExtra("special_day_date", dayScore.getDate().getTime());
            startActivity(intent);
        });

        // A null listener makes the button simply dismiss the dialog.
        builder.setNegativeButton("Close", null);
        builder.show();
    }
}
