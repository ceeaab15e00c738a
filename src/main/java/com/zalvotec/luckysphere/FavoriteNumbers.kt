package com.zalvotec.luckysphere

/**
 * Data class representing a favorite number set
 */
data class FavoriteNumbers(
    val id: String,
    val gameType: String,
    val numbers: String,
    val timestamp: Long,
    val nickname: String = ""
)
