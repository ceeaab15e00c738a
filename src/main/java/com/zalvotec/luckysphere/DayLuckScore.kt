package com.zalvotec.luckysphere

import java.util.Date

// Data class for day luck scoring
data class DayLuckScore(
    val date: Date,
    val luckScore: Int,
    val primaryNumber: Int,
    val secondaryNumbers: List<Int>,
    val zodiacInfluence: String,
    val numerologyInsight: String,
    val isHighLuckDay: Boolean,
    val bestForLottery: Boolean
)
