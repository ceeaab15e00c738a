/*
 * Defines the Room row stored in user_profiles; leaving id at 0 lets Room generate the key on
 * insert.
 */
package com.zalvotec.luckysphere

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "user_profiles")
data class User(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String,
    val birthDate: Date,
    val isPremium: Boolean = false, // default: false
    val subscriptionExpiryDate: Long? = null // Store as timestamp
)
