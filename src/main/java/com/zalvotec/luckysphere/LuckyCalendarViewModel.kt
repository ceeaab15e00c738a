/*
 * Holds the calendar screen's state: a weekly forecast, a monthly pattern and the text for the
 * period being shown. The data itself is built by LuckyCalendarHelper. The next and previous
 * methods move the cursor a week or a month and then call the matching load method. Each load runs
 * in viewModelScope and posts its result and the period text. The week and month cursors move on
 * their own, but both write to the same period text, so whichever load finishes last decides what
 * that text shows.
 */
package com.zalvotec.luckysphere

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LuckyCalendarViewModel(application: Application) : AndroidViewModel(application) {

    private val _currentWeekForecast = MutableLiveData<WeeklyLuckForecast>()
    val currentWeekForecast: LiveData<WeeklyLuckForecast> = _currentWeekForecast

    private val _currentMonthPattern = MutableLiveData<MonthlyLuckPattern>()
    val currentMonthPattern: LiveData<MonthlyLuckPattern> = _currentMonthPattern

    private val _currentPeriodText = MutableLiveData<String>()
    val currentPeriodText: LiveData<String> = _currentPeriodText

    /**
     * Keeps the time of day from construction. Only the date part is moved later.
     */
    private var currentWeekStart: Calendar = Calendar.getInstance()
    /**
     * The month is 1-based (1 to 12), unlike Calendar.MONTH, which starts at 0.
     */
    private var currentMonth: Int = Calendar.getInstance().get(Calendar.MONTH) + 1
    private var currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)

    init {
        // Set to beginning of week (Monday)
        while (currentWeekStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            currentWeekStart.add(Calendar.DAY_OF_MONTH, -1)
        }
    }

    private fun updateWeeklyPeriodText() {
        // Copies the start date before adding days, so the cursor is not changed. Monday plus 6
        // days gives the Sunday.
        val endDate = Calendar.getInstance().apply {
            time = currentWeekStart.time
            add(Calendar.DAY_OF_MONTH, 6)
        }
        val startFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        val endFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        val period = "Week of ${startFormat.format(currentWeekStart.time)} - ${endFormat.format(endDate.time)}"
        _currentPeriodText.postValue(period)
    }

    private fun updateMonthlyPeriodText() {
        val months = arrayOf("January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December")
        // Indexes with currentMonth - 1 because the cursor is 1-based. For example, 12 maps to
        // "December".
        val period = "${months[currentMonth - 1]} $currentYear"
        _currentPeriodText.postValue(period)
    }

    fun getDayLuckScore(date: Date, birthDate: Date): DayLuckScore {
        // Works directly on the given dates and does not use or change the cursors.
        return LuckyCalendarHelper.generateDayLuckScore(date, birthDate)
    }

    fun loadCurrentMonthPattern(birthDate: Date) {
        // On any exception, nothing is posted, and both the pattern and the period text keep their
        // old values.
        viewModelScope.launch {
            try {
                val monthlyPattern = LuckyCalendarHelper.generateMonthlyPattern(
                    currentMonth,
                    currentYear,
                    birthDate
                )
                _currentMonthPattern.postValue(monthlyPattern)
                // Runs only after the pattern is posted, so the text never names a month whose
                // pattern failed to load.
                updateMonthlyPeriodText()
            } catch (e: Exception) {
            }
        }
    }

    fun loadCurrentWeekForecast(birthDate: Date) {
        viewModelScope.launch {
            // The weekly load fails silently in the same way as the monthly one.
            try {
                val forecast = LuckyCalendarHelper.generateWeeklyForecast(
                    currentWeekStart.time,
                    birthDate
                )
                _currentWeekForecast.postValue(forecast)
                updateWeeklyPeriodText()
            } catch (e: Exception) {
            }
        }
    }

    fun loadNextMonth(birthDate: Date) {
        // Wraps across the year: month 12 becomes 1 and the year goes up by one.
        if (currentMonth == 12) {
            currentMonth = 1
            currentYear++
        } else {
            currentMonth++
        }
        loadCurrentMonthPattern(birthDate)
    }

    fun loadNextWeek(birthDate: Date) {
        // Moves the shared Calendar in place by seven days. The change stays even if the load that
        // follows fails.
        currentWeekStart.add(Calendar.WEEK_OF_YEAR, 1)
        loadCurrentWeekForecast(birthDate)
    }

    fun loadPreviousMonth(birthDate: Date) {
        // Wraps back across the year: month 1 becomes 12 and the year goes down by one.
        if (currentMonth == 1) {
            currentMonth = 12
            currentYear--
        } else {
            currentMonth--
        }
        loadCurrentMonthPattern(birthDate)
    }

    fun loadPreviousWeek(birthDate: Date) {
        currentWeekStart.add(Calendar.WEEK_OF_YEAR, -1)
        loadCurrentWeekForecast(birthDate)
    }
}
