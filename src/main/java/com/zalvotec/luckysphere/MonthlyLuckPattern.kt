/*
 * Bundles a month and year with its weekly forecasts, best days, pattern text, strength and
 * comparison text.
 */
package com.zalvotec.luckysphere

data class MonthlyLuckPattern(
    val month: Int,
    val year: Int,
    val weeklyForecasts: List<WeeklyLuckForecast>,
    val monthlyBestDays: List<DayLuckScore>,
    val luckPattern: String,
    val patternStrength: Int,
    val historicalComparison: String
)
