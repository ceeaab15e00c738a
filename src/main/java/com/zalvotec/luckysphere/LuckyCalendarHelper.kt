package com.zalvotec.luckysphere

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.random.Random

// Day, week and month luck for the lucky calendar, from the birth date's numerology and zodiac sign
object LuckyCalendarHelper {

    // Base luck (0..50) and meaning of each personal day number 1..9; index 0 is unused
    private val personalDayLuck = intArrayOf(0, 40, 20, 45, 10, 35, 30, 15, 50, 25)
    private val personalDayMeanings = arrayOf(
        "", "new beginnings and bold first steps", "partnership and patience", "creativity and joy",
        "steady work and structure", "change and lucky chances", "harmony at home", "reflection and intuition",
        "abundance and success", "completion and generosity"
    )

    // ZodiacSign runs ARIES, TAURUS, GEMINI, CANCER, ..., so ordinal % 4 is the sign's element.
    // Fire and Air (even) support each other, as do Earth and Water (odd).
    private val elements = arrayOf("Fire", "Earth", "Air", "Water")

    // Personal days of joy, chance and abundance are the lottery days
    private val lotteryDays = setOf(3, 5, 8)

    // A Java callback class, so the weekday names below go through StaticFunctionAdapter(0)
    @Suppress("UNCHECKED_CAST")
    private val weekdayLabel = StaticFunctionAdapter(0) as (DayLuckScore) -> CharSequence

    // Highest score first; ties go to the earlier day
    private val bestFirst = compareByDescending<DayLuckScore> { it.luckScore }.thenBy { it.date }

    /**
     * Uses only the calendar day of date (not its time) and the birth date, so the same inputs
     * always give the same score, numbers and texts.
     */
    fun generateDayLuckScore(date: Date, birthDate: Date): DayLuckScore {
        val day = Calendar.getInstance().apply { time = date }
        val birth = Calendar.getInstance().apply { time = birthDate }
        val year = day.get(Calendar.YEAR)
        val month = day.get(Calendar.MONTH) + 1
        val dayOfMonth = day.get(Calendar.DAY_OF_MONTH)
        val birthMonth = birth.get(Calendar.MONTH) + 1
        val birthDay = birth.get(Calendar.DAY_OF_MONTH)

        // Universal day from the date's digits; the personal day adds the birth month and day
        val universalDay = reduce(digitSum(year) + month + dayOfMonth)
        val personalDay = reduce(universalDay + birthMonth + birthDay)

        // The birth sign's element against that of the sign the sun is in on the day
        val sign = ZodiacHelper.getZodiacSign(birthDate)
        val daySign = ZodiacHelper.getZodiacSign(date)
        val element = elements[sign.ordinal % 4]
        val dayElement = elements[daySign.ordinal % 4]
        val (zodiacLuck, zodiacInfluence) = when {
            element == dayElement ->
                30 to "${sign.symbol} ${daySign.displayName} season shares your $element element: ${sign.displayName} energy runs high"
            sign.ordinal % 2 == daySign.ordinal % 2 ->
                20 to "${sign.symbol} ${daySign.displayName}'s $dayElement energy supports your $element sign ${sign.displayName}"
            else ->
                5 to "${sign.symbol} ${daySign.displayName}'s $dayElement energy tests your $element sign ${sign.displayName}: take it slow"
        }

        // A birth-date lucky number falling on the day of the month adds a bonus
        val isLuckyDate = dayOfMonth in Numerology.generateLuckyNumbers(birthDate)
        var numerologyInsight = "Personal day $personalDay (universal day $universalDay): a day of ${personalDayMeanings[personalDay]}."
        if (isLuckyDate) {
            numerologyInsight += " Day $dayOfMonth is one of your lucky numbers."
        }

        // Seeded by the day and the birth date alone, never by the clock
        val random = Random((year * 10000L + month * 100 + dayOfMonth) * 100000000L +
                birth.get(Calendar.YEAR) * 10000L + birthMonth * 100 + birthDay)
        val luckScore = (personalDayLuck[personalDay] + zodiacLuck + random.nextInt(21) +
                (if (isLuckyDate) 10 else 0)).coerceAtMost(100)

        // Day numbers fit every lottery's main range (1..69)
        val primaryNumber = (dayOfMonth * personalDay + birthDay) % 69 + 1
        val secondaryNumbers = generateSequence { random.nextInt(1, 70) }
            .filter { it != primaryNumber }.distinct().take(4).sorted().toList()

        return DayLuckScore(
            date = date,
            luckScore = luckScore,
            primaryNumber = primaryNumber,
            secondaryNumbers = secondaryNumbers,
            zodiacInfluence = zodiacInfluence,
            numerologyInsight = numerologyInsight,
            isHighLuckDay = luckScore >= 80,
            bestForLottery = luckScore >= 70 && personalDay in lotteryDays
        )
    }

    // Seven days from weekStart; bestDays holds the top three, best first
    fun generateWeeklyForecast(weekStart: Date, birthDate: Date): WeeklyLuckForecast {
        val dailyScores = (0..6).map { generateDayLuckScore(addDays(weekStart, it), birthDate) }
        val bestDays = dailyScores.sortedWith(bestFirst).take(3)
        val average = dailyScores.map { it.luckScore }.average()

        // First three days against the last three
        val change = dailyScores.takeLast(3).map { it.luckScore }.average() -
                dailyScores.take(3).map { it.luckScore }.average()
        val trend = when {
            change > 5 -> "📈 Rising: your luck builds toward the weekend"
            change < -5 -> "📉 Falling: your luck is strongest early in the week"
            else -> "➡️ Steady: your luck holds all week"
        }

        return WeeklyLuckForecast(
            weekStartDate = weekStart,
            weekEndDate = addDays(weekStart, 6),
            dailyScores = dailyScores,
            bestDays = bestDays,
            averageLuckScore = average,
            weeklyTrend = trend,
            recommendedActions = recommendedActions(dailyScores, bestDays, average)
        )
    }

    // Each action starts with one of the markers RecommendationsAdapter picks its icon from
    private fun recommendedActions(days: List<DayLuckScore>, bestDays: List<DayLuckScore>, average: Double): List<String> {
        val best = bestDays.first()
        val quietest = days.minWith(compareBy<DayLuckScore> { it.luckScore }.thenBy { it.date })
        val forLottery = days.filter { it.bestForLottery }
        return listOf(
            "🌟 ${toWeekdayLabel(best)} is your luckiest day (${best.luckScore}/100)",
            if (forLottery.isEmpty()) "🎲 No standout lottery day: play small and for fun"
            else "🎯 Best for lottery: ${forLottery.joinToString(", ", transform = weekdayLabel)}",
            "💡 Plan important decisions for ${bestDays.joinToString(", ", transform = weekdayLabel)}",
            "🧘 Rest and reflect on ${toWeekdayLabel(quietest)}",
            if (average >= 60) "🍀 A lucky week overall: trust your instincts"
            else "📚 A quieter week: good for study and planning"
        )
    }

    /**
     * month is 1..12. weeklyForecasts are the Monday-start weeks overlapping the month; best days,
     * pattern, strength and comparison use only the days inside it.
     */
    fun generateMonthlyPattern(month: Int, year: Int, birthDate: Date): MonthlyLuckPattern {
        val monthStart = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        val monthDays = daysOfMonth(monthStart, birthDate)
        val nextMonth = addDays(monthStart.time, monthDays.size)

        val weekStart = Calendar.getInstance().apply { time = monthStart.time }
        while (weekStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            weekStart.add(Calendar.DAY_OF_MONTH, -1)
        }
        val weeklyForecasts = mutableListOf<WeeklyLuckForecast>()
        while (weekStart.time.before(nextMonth)) {
            weeklyForecasts.add(generateWeeklyForecast(weekStart.time, birthDate))
            weekStart.add(Calendar.DAY_OF_MONTH, 7)
        }

        val monthlyBestDays = monthDays.sortedWith(bestFirst).take(5)
        val average = monthDays.map { it.luckScore }.average()

        // Days 1-10, 11-20 and 21 to the end; the part with the highest average is the peak
        val parts = listOf("early", "middle", "late")
        val peak = monthDays.withIndex().groupBy({ minOf(it.index / 10, 2) }, { it.value.luckScore })
            .maxBy { it.value.average() }.key
        val dateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        val luckPattern = "🌙 Your luck peaks in the ${parts[peak]} part of the month. Strongest days: " +
                monthlyBestDays.take(3).joinToString(", ") { dateFormat.format(it.date) }

        // Against the previous month's average
        val previousStart = Calendar.getInstance().apply { time = monthStart.time; add(Calendar.MONTH, -1) }
        val previousAverage = daysOfMonth(previousStart, birthDate).map { it.luckScore }.average()
        val previousName = SimpleDateFormat("MMMM", Locale.getDefault()).format(previousStart.time)
        val difference = (average - previousAverage).roundToInt()
        val historicalComparison = when {
            difference > 2 -> "📈 Average ${average.roundToInt()}, up $difference from $previousName (${previousAverage.roundToInt()})"
            difference < -2 -> "📉 Average ${average.roundToInt()}, down ${-difference} from $previousName (${previousAverage.roundToInt()})"
            else -> "➡️ Average ${average.roundToInt()}, much like $previousName (${previousAverage.roundToInt()})"
        }

        return MonthlyLuckPattern(
            month = month,
            year = year,
            weeklyForecasts = weeklyForecasts,
            monthlyBestDays = monthlyBestDays,
            luckPattern = luckPattern,
            patternStrength = (average / 10).roundToInt().coerceIn(1, 10),
            historicalComparison = historicalComparison
        )
    }

    // The day's weekday name in the device language, e.g. "Tuesday"
    @JvmStatic
    fun toWeekdayLabel(day: DayLuckScore): String {
        return SimpleDateFormat("EEEE", Locale.getDefault()).format(day.date)
    }

    private fun daysOfMonth(monthStart: Calendar, birthDate: Date): List<DayLuckScore> {
        return (0 until monthStart.getActualMaximum(Calendar.DAY_OF_MONTH))
            .map { generateDayLuckScore(addDays(monthStart.time, it), birthDate) }
    }

    private fun addDays(date: Date, days: Int): Date {
        return Calendar.getInstance().apply { time = date; add(Calendar.DAY_OF_MONTH, days) }.time
    }

    private fun digitSum(number: Int): Int = number.toString().sumOf { it - '0' }

    // Digit sums down to a single digit 1..9
    private fun reduce(number: Int): Int {
        var n = number
        while (n > 9) {
            n = digitSum(n)
        }
        return n
    }
}
