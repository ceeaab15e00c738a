/*
 * Holds one week's luck data: the start and end dates, each day's DayLuckScore, the best days, the
 * average score, a trend label and suggested actions.
 */
package com.zalvotec.luckysphere

import java.util.Date

data class WeeklyLuckForecast(
    val weekStartDate: Date,
    val weekEndDate: Date,
    val dailyScores: List<DayLuckScore>,
    val bestDays: List<DayLuckScore>,
    val averageLuckScore: Double,
    val weeklyTrend: String,
    val recommendedActions: List<String>
)
