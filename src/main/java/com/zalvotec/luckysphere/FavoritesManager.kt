/*
 * Stores favorite number sets and the last generated set in one private preferences file, as JSON
 * produced by Gson. The favorites are kept as a single JSON array under one key. Every read parses
 * the whole array again, and every change reads the list, edits it in memory and writes the whole
 * array back through saveFavorites. Stored JSON that fails to parse is replaced by an empty value
 * rather than thrown to the caller. The init block seeds the default values once, before any other
 * method runs.
 */
package com.zalvotec.luckysphere

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Manages user's favorite number sets and related preferences
 */
class FavoritesManager(context: Context) {
    /**
     * Favorites, the last generated set, the quick-actions flag and the init flag all live in this
     * one file, under the keys in the companion object.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("lottery_favorites", Context.MODE_PRIVATE)
    private val gson = Gson()

    // Define the type for reuse
    private val FAVORITES_TYPE = object : TypeToken<List<FavoriteNumbers>>() {}.type
    /**
     * Reads the last generated record back as a flat string map, matching the map that
     * saveLastGenerated writes.
     */
    private val MAP_TYPE = object : TypeToken<Map<String, String>>() {}.type

    companion object {
        private const val FAVORITES_KEY = "favorite_numbers"
        private const val LAST_GENERATED_KEY = "last_generated"
        private const val QUICK_ACTIONS_KEY = "quick_actions_enabled"
        private const val INIT_KEY = "favorites_initialized"
    }

    /**
     * INIT_KEY makes the seeding run only once for the stored data. apply() writes asynchronously,
     * but later reads through the same prefs already see the new values.
     */
    init {
        // Initialize with a safe default if not already done
        if (!prefs.getBoolean(INIT_KEY, false)) {
            prefs.edit()
                .putString(FAVORITES_KEY, "[]")
                .putBoolean(QUICK_ACTIONS_KEY, true)
                .putBoolean(INIT_KEY, true)
                .apply()
        }
    }

    fun formatNumbersForExport(gameType: String, numbers: String): String {
        // Uses the device locale and the time of the call, not any stored timestamp. trimIndent
        // removes the shared leading indentation of the template below.
        val dateFormat = SimpleDateFormat("MMM dd, yyyy 'at' HH:mm", Locale.getDefault())
        val timestamp = dateFormat.format(Date())

        return """
            🍀 LuckySphere Lucky Numbers 🍀

            Game: $gameType
            Numbers: $numbers
            Generated: $timestamp

            May fortune be with you! 🎯
        """.trimIndent()
    }

    fun getFavorites(): List<FavoriteNumbers> {
        val favoritesJson = prefs.getString(FAVORITES_KEY, "[]")
        // A value of "[]" skips Gson, so an empty list never goes through parsing.
        return if (favoritesJson.isNullOrEmpty() || favoritesJson == "[]") {
            emptyList()
        } else {
            try {
                gson.fromJson(favoritesJson, FAVORITES_TYPE) ?: emptyList()
            } catch (e: Exception) {
                // If parsing fails, reset storage and return empty list
                prefs.edit().putString(FAVORITES_KEY, "[]").apply()
                emptyList()
            }
        }
    }

    fun removeFromFavorites(id: String) {
        val favorites = getFavorites().toMutableList()
        // Removes every entry with this id. An unknown id leaves the list unchanged but still
        // rewrites it.
        favorites.removeAll { it.id == id }
        saveFavorites(favorites)
    }

    fun saveLastGenerated(gameType: String, numbers: String) {
        val lastGenerated = mapOf(
            "gameType" to gameType,
            "numbers" to numbers,
            "timestamp" to System.currentTimeMillis().toString()
        )
        val json = gson.toJson(lastGenerated)
        prefs.edit().putString(LAST_GENERATED_KEY, json).apply()
    }

    private fun saveFavorites(favorites: List<FavoriteNumbers>) {
        // Replaces the whole stored array, so callers must pass the complete list, not just the
        // changed entries.
        val json = gson.toJson(favorites)
        prefs.edit().putString(FAVORITES_KEY, json).apply()
    }

    /**
     * Add numbers to favorites with a nickname
     * @return The ID of the saved favorite
     */
    fun addToFavorites(gameType: String, numbers: String, nickname: String = ""): String {
        val favorites = getFavorites().toMutableList()
        // The id joins the game type and the clock in milliseconds, for example
        // "Powerball_1700000000000".
        val id = "${gameType}_${System.currentTimeMillis()}"
        val timestamp = System.currentTimeMillis()
        // The default nickname keeps the first 20 characters and always adds "...". For example,
        // "5 12 23 34 45 PB 7" has 18 characters, so it is kept whole and becomes "Powerball - 5
        // 12 23 34 45 PB 7...".
        val displayNickname = if (nickname.isEmpty()) "${gameType} - ${numbers.take(20)}..." else nickname

        favorites.add(FavoriteNumbers(id, gameType, numbers, timestamp, displayNickname))
        saveFavorites(favorites)
        return id
    }

    fun getFavoriteId(gameType: String, numbers: String): String? {
        // Requires an exact string match on both fields and returns the earliest stored match,
        // since new entries are appended to the end.
        return getFavorites().firstOrNull {
            it.gameType == gameType && it.numbers == numbers
        }?.id
    }

    fun getLastGenerated(): Pair<String, String>? {
        // Returns null when nothing has been saved yet. The stored timestamp is never returned.
        val json = prefs.getString(LAST_GENERATED_KEY, null) ?: return null
        if (json.isEmpty()) return null

        return try {
            val map: Map<String, String>? = gson.fromJson(json, MAP_TYPE)
            map?.let {
                // This return leaves getLastGenerated itself, not just the let block, so a missing
                // field gives null.
                val gameType = it["gameType"] ?: return null
                val numbers = it["numbers"] ?: return null
                Pair(gameType, numbers)
            }
        } catch (e: Exception) {
            // Unparseable data is deleted, so the next call returns null straight from the missing
            // key.
            prefs.edit().remove(LAST_GENERATED_KEY).apply()
            null
        }
    }

    fun isFavorite(gameType: String, numbers: String): Boolean {
        // Uses the same exact match as getFavoriteId.
        return getFavorites().any {
            it.gameType == gameType && it.numbers == numbers
        }
    }

    fun isQuickActionsEnabled(): Boolean {
        // The default of true matches the value seeded in init.
        return prefs.getBoolean(QUICK_ACTIONS_KEY, true)
    }

    fun setQuickActionsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(QUICK_ACTIONS_KEY, enabled).apply()
    }
}
