package com.zalvotec.luckysphere

import java.util.Calendar
import java.util.Date

object Numerology {

    // Generates a list of unique, lucky numbers based on a birth date.
    fun generateLuckyNumbers(birthDate: Date, count: Int = 8): List<Int> {
        val calendar = Calendar.getInstance()
        calendar.time = birthDate
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH) + 1
        val year = calendar.get(Calendar.YEAR)

        // Create a "seed" number from the birth date.
        val birthDateString = "$day$month$year"
        // For 5 March 1990 the seed string is "531990"; the clock fallback would make results
        // differ between calls.
        val seed = birthDateString.toLongOrNull() ?: System.currentTimeMillis()

        // Seed a random number generator. Using a consistent seed means
        // the same birth date will always produce the same set of numbers.
        val random = kotlin.random.Random(seed * day + month * month + year / (if (day > 0) day else 1))

        // Always holds the derived values first (the second only when it differs), even when count
        // is below 2; the final take trims the list to count.
        val numbers = mutableListOf<Int>()

        // Add some numbers derived from the birth date structure itself
        numbers.add((day + month) % 30 + 1)
        // For 5 March 1990: (5+3)%30+1 = 9 and (90+5)%30+1 = 6, so both derived values lie in
        // 1..30.
        val yearNumber = (year % 100 + day) % 30 + 1
        if (!numbers.contains(yearNumber)) {
            numbers.add(yearNumber)
        }

        // Add random numbers using the seeded generator until we have enough
        while (numbers.size < count) {
            val newNumber = random.nextInt(1, 100) // Numbers between 1 and 99
            // Repeats are redrawn, so the loop ends only once count distinct values exist.
            if (!numbers.contains(newNumber)) {
                numbers.add(newNumber)
            }
        }

        // Shuffle the numbers to mix the derived and random ones
        val shuffledNumbers = numbers.shuffled(random)

        // Return only the requested count of numbers
        return shuffledNumbers.take(count)
    }

    // Generates 5 white balls (1-70) and 1 Mega Ball (1-25)
    fun generateMegaMillionsNumbers(): List<Int> {
        // Use a time-based seed for more variety in randomness
        val random = kotlin.random.Random(System.currentTimeMillis())

        // Generate 5 unique white balls between 1 and 70
        val white = mutableSetOf<Int>()
        // The set rejects repeats and keeps insertion order; two calls in the same millisecond
        // share a seed and return identical numbers.
        while (white.size < 5) {
            white.add(random.nextInt(1, 71))
        }

        // Generate 1 Mega Ball between 1 and 25
        val megaBall = random.nextInt(1, 26)

        // Combine the lists: 5 white balls in generation order + 1 mega ball
        return white.toList() + megaBall
    }

    // Generates 5 white balls (1-69) and 1 Powerball (1-26)
    fun generatePowerballNumbers(): List<Int> {
        // Use a time-based seed for variety
        val random = kotlin.random.Random(System.currentTimeMillis())

        // Generate 5 unique white balls between 1 and 69
        val white = mutableSetOf<Int>()
        // Same rules as Mega Millions: distinct values, insertion order kept, same-millisecond
        // calls repeat.
        while (white.size < 5) {
            white.add(random.nextInt(1, 70))
        }

        // Generate 1 Powerball between 1 and 26
        val powerball = random.nextInt(1, 27)

        // Combine the lists: 5 white balls in generation order + 1 powerball
        return white.toList() + powerball
    }

    // Generates a simple numerology explanation based on the sum of numbers.
    fun getNumerologyExplanation(numbers: List<Int>, birthDate: Date?): String {
        val sum = numbers.sum()
        var explanation = "For numbers [${numbers.joinToString(", ")}]: The sum is $sum."

        if (birthDate != null) {
            val calendar = Calendar.getInstance()
            calendar.time = birthDate
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val month = calendar.get(Calendar.MONTH) + 1
            val year = calendar.get(Calendar.YEAR)

            // Calculate Life Path Number from the digits of the birth date
            var lifePathCalculation = "$day$month$year".map { it.toString().toInt() }.sum()

            // Reduce the calculated number to a single digit (1-9) or a master number (11, 22, 33)
            while (lifePathCalculation > 9 && !listOf(11, 22, 33).contains(lifePathCalculation)) {
                // For 5 March 1990 the digits 5,3,1,9,9,0 sum to 27, which reduces to 9; a sum of
                // 29 reduces to 11 and stops there.
                lifePathCalculation = lifePathCalculation.toString().map { it.toString().toInt() }.sum()
            }

            // Add Life Path Number insight to the explanation
            explanation += " Your Life Path Number is $lifePathCalculation."

            // Add a generic insight based on the sum of the numbers and life path number
            if (sum % lifePathCalculation == 0) {
                // The life path value is at least 1 because the day always has a nonzero digit, so
                // the modulo above never divides by zero.
                explanation += " The sum of your numbers aligns harmoniously with your Life Path Number, suggesting a period of balance."
            } else {
                explanation += " This combination hints at unique opportunities for growth and learning."
            }

        } else {
            explanation += " Without a birth date, deeper personal insights are limited."
        }

        explanation += " Numerology offers a fascinating glimpse into potential energies, but outcomes are shaped by your actions."

        return explanation
    }
}
