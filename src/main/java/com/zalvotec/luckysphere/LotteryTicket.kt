/*
 * Room entity for the lottery_tickets table. An id of 0 lets Room assign the key on insert.
 */
package com.zalvotec.luckysphere

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lottery_tickets")
data class LotteryTicket(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val gameType: String,
    val numbers: String,
    val timestamp: Long
)
