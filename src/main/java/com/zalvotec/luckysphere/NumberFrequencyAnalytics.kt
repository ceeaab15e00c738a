/*
 * Groups the totals of generated sets, overall and per lottery, with ranked integer-pair lists, a
 * monthly average and an optional last generation time.
 */
package com.zalvotec.luckysphere

data class NumberFrequencyAnalytics(
    val totalGeneratedSets: Int,
    val powerballSets: Int,
    val megaMillionsSets: Int,
    val mostFrequentNumbers: List<Pair<Int, Int>>,
    val leastFrequentNumbers: List<Pair<Int, Int>>,
    val powerballHotNumbers: List<Pair<Int, Int>>,
    val megaMillionsHotNumbers: List<Pair<Int, Int>>,
    val averageNumbersPerMonth: Double,
    val lastGenerationDate: Long?
)
