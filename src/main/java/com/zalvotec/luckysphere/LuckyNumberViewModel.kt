/*
 * Generates lottery number sets and lucky numbers, publishes them to the UI through LiveData, and
 * records them in the ticket database and in FavoritesManager. Each generate call posts its
 * numbers right away and then inserts a LotteryTicket in a coroutine on viewModelScope. Only the
 * first Powerball and Mega Millions sets also update the persisted last-generated entry. That
 * entry is what regenerateLastNumbers reads back to repeat a game. Frequency analytics read the
 * stored tickets back from the DAO and fold them into one NumberFrequencyAnalytics value.
 */
package com.zalvotec.luckysphere

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Holds one DAO and one FavoritesManager for its whole lifetime; every public LiveData is a
 * read-only view of a private MutableLiveData that only this class writes.
 */
class LuckyNumberViewModel(application: Application) : AndroidViewModel(application) {
    private val lotteryTicketDao = AppDatabase.getDatabase(application).lotteryTicketDao()
    private val favoritesManager = com.zalvotec.luckysphere.FavoritesManager(application)
    
    private val _luckyNumbers = MutableLiveData<List<Int>>()
    val luckyNumbers: LiveData<List<Int>> = _luckyNumbers

    private val _powerballNumbers = MutableLiveData<List<Int>>()
    val powerballNumbers: LiveData<List<Int>> = _powerballNumbers

    private val _megaMillionsNumbers = MutableLiveData<List<Int>>()
    val megaMillionsNumbers: LiveData<List<Int>> = _megaMillionsNumbers
    
    // Second set of numbers
    private val _powerballNumbersSet2 = MutableLiveData<List<Int>>()
    val powerballNumbersSet2: LiveData<List<Int>> = _powerballNumbersSet2
    
    private val _megaMillionsNumbersSet2 = MutableLiveData<List<Int>>()
    val megaMillionsNumbersSet2: LiveData<List<Int>> = _megaMillionsNumbersSet2

    private val _historicalTickets = MutableLiveData<List<LotteryTicket>>()
    val historicalTickets: LiveData<List<LotteryTicket>> = _historicalTickets
    
    /**
     * Taken from the DAO once at construction, so observers get the DAO's updates rather than
     * values posted by this class.
     */
    val allHistoricalTickets: LiveData<List<LotteryTicket>> = lotteryTicketDao.getAllTickets()
    
    // Analytics data
    private val _numberFrequencyAnalytics = MutableLiveData<NumberFrequencyAnalytics>()
    val numberFrequencyAnalytics: LiveData<NumberFrequencyAnalytics> = _numberFrequencyAnalytics
    
    // Favorites and quick actions
    private val _favorites = MutableLiveData<List<FavoriteNumbers>>()
    val favorites: LiveData<List<FavoriteNumbers>> = _favorites

    /**
     * Null when FavoritesManager has no stored last-generated entry; otherwise a game label such
     * as "Powerball" or "Mega Millions" with its numbers joined by ", ".
     */
    private val _lastGenerated = MutableLiveData<Pair<String, String>?>()
    val lastGenerated: LiveData<Pair<String, String>?> = _lastGenerated

    /**
     * Only posts the result; nothing is stored in the database or in FavoritesManager.
     */
    fun generateNewLuckyNumbers(birthDate: Date, count: Int = 8) {
        val newNumbers = Numerology.generateLuckyNumbers(birthDate, count)
        _luckyNumbers.postValue(newNumbers)
    }

    fun generateAndSavePowerballNumbers() {
        val numbers = Numerology.generatePowerballNumbers()
        _powerballNumbers.postValue(numbers)
        
        // Save as last generated using FavoritesManager for persistence
        val numbersString = numbers.joinToString(", ")
        favoritesManager.saveLastGenerated("Powerball", numbersString)
        _lastGenerated.postValue(Pair("Powerball", numbersString))
        
        // The timestamp is taken here, when the numbers are generated, not when the insert later
        // runs.
        val ticket = LotteryTicket(
            gameType = "Powerball",
            numbers = numbers.joinToString(","),
            timestamp = System.currentTimeMillis()
        )
        android.util.Log.d("LuckyNumberViewModel", "About to save ticket: $ticket")
        // The insert runs on viewModelScope, so it is cancelled if the ViewModel is cleared first;
        // a failure is only logged and the numbers already posted stay on screen.
        viewModelScope.launch {
            try {
                val result = lotteryTicketDao.insertTicket(ticket)
                android.util.Log.d("LuckyNumberViewModel", "Ticket saved successfully! ID: $result, Game: ${ticket.gameType}")
            } catch (e: Exception) {
                android.util.Log.e("LuckyNumberViewModel", "Error saving ticket: ${e.message}", e)
            }
        }
    }

    /**
     * Does not touch FavoritesManager or lastGenerated, so a second set is never what
     * regenerateLastNumbers repeats.
     */
    fun generateAndSavePowerballNumbersSet2() {
        val numbers = Numerology.generatePowerballNumbers()
        _powerballNumbersSet2.postValue(numbers)
        
        val ticket = LotteryTicket(
            gameType = "Powerball_Set2",
            numbers = numbers.joinToString(","),
            timestamp = System.currentTimeMillis()
        )
        viewModelScope.launch {
            lotteryTicketDao.insertTicket(ticket)
        }
    }

    fun generateAndSaveMegaMillionsNumbers() {
        val numbers = Numerology.generateMegaMillionsNumbers()
        _megaMillionsNumbers.postValue(numbers)
        
        // Save as last generated using FavoritesManager for persistence
        val numbersString = numbers.joinToString(", ")
        // The label "Mega Millions" must match the branch in regenerateLastNumbers, while the
        // ticket below uses "MegaMillions" with no space.
        favoritesManager.saveLastGenerated("Mega Millions", numbersString)
        _lastGenerated.postValue(Pair("Mega Millions", numbersString))
        
        val ticket = LotteryTicket(
            gameType = "MegaMillions",
            numbers = numbers.joinToString(","),
            timestamp = System.currentTimeMillis()
        )
        android.util.Log.d("LuckyNumberViewModel", "About to save ticket: $ticket")
        viewModelScope.launch {
            try {
                val result = lotteryTicketDao.insertTicket(ticket)
                android.util.Log.d("LuckyNumberViewModel", "Ticket saved successfully! ID: $result, Game: ${ticket.gameType}")
            } catch (e: Exception) {
                android.util.Log.e("LuckyNumberViewModel", "Error saving ticket: ${e.message}", e)
            }
        }
    }

    fun generateAndSaveMegaMillionsNumbersSet2() {
        val numbers = Numerology.generateMegaMillionsNumbers()
        _megaMillionsNumbersSet2.postValue(numbers)
        
        val ticket = LotteryTicket(
            gameType = "MegaMillions_Set2",
            numbers = numbers.joinToString(","),
            timestamp = System.currentTimeMillis()
        )
        viewModelScope.launch {
            lotteryTicketDao.insertTicket(ticket)
        }
    }


    fun loadHistoricalTickets() {
        viewModelScope.launch {
            // Intentionally empty
        }
    }

    // Analytics functions
    fun generateFrequencyAnalytics() {
        // All DAO reads run inside one try block, so any failure posts the all-zero analytics
        // below instead of partial results.
        viewModelScope.launch {
            try {
                val powerballTickets = lotteryTicketDao.getPowerballTickets()
                val megaMillionsTickets = lotteryTicketDao.getMegaMillionsTickets()
                val totalCount = lotteryTicketDao.getTotalTicketCount()
                val powerballCount = lotteryTicketDao.getPowerballTicketCount()
                val megaMillionsCount = lotteryTicketDao.getMegaMillionsTicketCount()
                
                // Both lists are merged so overall hot and cold numbers span both games, while the
                // per-game hot lists use each list alone.
                val allTickets = powerballTickets + megaMillionsTickets
                val mostFrequent = calculateMostFrequentNumbers(allTickets)
                val leastFrequent = calculateLeastFrequentNumbers(allTickets)
                val powerballFrequent = calculateMostFrequentNumbers(powerballTickets)
                val megaMillionsFrequent = calculateMostFrequentNumbers(megaMillionsTickets)
                
                val avgPerMonth = calculateAveragePerMonth(totalCount)
                val lastDate = getLastGenerationDate(allTickets)
                
                val analytics = NumberFrequencyAnalytics(
                    totalGeneratedSets = totalCount,
                    powerballSets = powerballCount,
                    megaMillionsSets = megaMillionsCount,
                    mostFrequentNumbers = mostFrequent,
                    leastFrequentNumbers = leastFrequent,
                    powerballHotNumbers = powerballFrequent,
                    megaMillionsHotNumbers = megaMillionsFrequent,
                    averageNumbersPerMonth = avgPerMonth,
                    lastGenerationDate = lastDate
                )
                
                _numberFrequencyAnalytics.postValue(analytics)
            } catch (e: Exception) {
                // Fall back to empty analytics
                _numberFrequencyAnalytics.postValue(
                    NumberFrequencyAnalytics(
                        totalGeneratedSets = 0,
                        powerballSets = 0,
                        megaMillionsSets = 0,
                        mostFrequentNumbers = emptyList(),
                        leastFrequentNumbers = emptyList(),
                        powerballHotNumbers = emptyList(),
                        megaMillionsHotNumbers = emptyList(),
                        averageNumbersPerMonth = 0.0,
                        lastGenerationDate = null
                    )
                )
            }
        }
    }
    
    /**
     * Counts each integer across all tickets' comma-separated strings, dropping tokens that do not
     * parse; e.g. "1,2,3" and "2,3,4" give 2 and 3 twice and 1 and 4 once, so the result starts
     * (2,2),(3,2),(1,1),(4,1).
     */
    private fun calculateMostFrequentNumbers(tickets: List<LotteryTicket>): List<Pair<Int, Int>> {
        val numberCount = mutableMapOf<Int, Int>()
        
        tickets.forEach { ticket ->
            val numbers = ticket.numbers.split(",").mapNotNull { it.trim().toIntOrNull() }
            numbers.forEach { number ->
                numberCount[number] = numberCount.getOrDefault(number, 0) + 1
            }
        }
        
        // The sort is stable and the map keeps first-seen order, so ties stay in the order numbers
        // first appeared; at most 10 pairs are returned, and none for no tickets.
        return numberCount.toList().sortedByDescending { it.second }.take(10)
    }
    
    /**
     * Same counting as calculateMostFrequentNumbers but sorted ascending; for the example there
     * the result is (1,1),(4,1),(2,2),(3,2).
     */
    private fun calculateLeastFrequentNumbers(tickets: List<LotteryTicket>): List<Pair<Int, Int>> {
        val numberCount = mutableMapOf<Int, Int>()
        
        tickets.forEach { ticket ->
            val numbers = ticket.numbers.split(",").mapNotNull { it.trim().toIntOrNull() }
            numbers.forEach { number ->
                numberCount[number] = numberCount.getOrDefault(number, 0) + 1
            }
        }
        
        return numberCount.toList().sortedBy { it.second }.take(10)
    }
    
    /**
     * Returns 0.0 for zero tickets.
     */
    private fun calculateAveragePerMonth(totalTickets: Int): Double {
        if (totalTickets == 0) return 0.0
        
        val currentTime = System.currentTimeMillis()
        val oneMonthAgo = currentTime - (30L * 24 * 60 * 60 * 1000)
        
        // For now, assume all tickets were generated in the last month
        return totalTickets.toDouble() / maxOf(1L, (currentTime - oneMonthAgo) / (30L * 24 * 60 * 60 * 1000)).toInt()
    }
    
    private fun getLastGenerationDate(tickets: List<LotteryTicket>): Long? {
        // Null when the list is empty; otherwise the latest timestamp in milliseconds.
        return tickets.maxByOrNull { it.timestamp }?.timestamp
    }
    
    /**
     * Posts the saved favorites and the last-generated entry so both LiveData hold the persisted
     * state.
     */
    fun initializeFavoritesAndQuickActions() {
        refreshFavorites()
        loadLastGenerated()
    }
    
    fun refreshFavorites() {
        val favoritesList = favoritesManager.getFavorites()
        _favorites.postValue(favoritesList)
    }
    
    fun loadLastGenerated() {
        _lastGenerated.postValue(favoritesManager.getLastGenerated())
    }
    
    /**
     * Refreshing after the write makes observers see the list that now includes the new entry; the
     * id from FavoritesManager is returned to the caller.
     */
    fun addToFavorites(gameType: String, numbers: String, nickname: String = ""): String {
        val id = favoritesManager.addToFavorites(gameType, numbers, nickname)
        refreshFavorites()
        return id
    }
    
    /**
     * Refreshes afterwards so the posted list no longer shows the removed entry.
     */
    fun removeFromFavorites(id: String) {
        favoritesManager.removeFromFavorites(id)
        refreshFavorites()
    }
    
    fun isFavorite(gameType: String, numbers: String): Boolean {
        return favoritesManager.isFavorite(gameType, numbers)
    }
    
    fun getFavoriteId(gameType: String, numbers: String): String? {
        return favoritesManager.getFavoriteId(gameType, numbers)
    }
    
    fun getExportText(gameType: String, numbers: String): String {
        return favoritesManager.formatNumbersForExport(gameType, numbers)
    }
    
    /**
     * Reads the persisted entry rather than the LiveData, so it still works when nothing has been
     * posted yet; any label other than the two below does nothing, and the call it makes saves a
     * new last-generated entry for the same game.
     */
    fun regenerateLastNumbers() {
        val lastGenerated = favoritesManager.getLastGenerated()
        if (lastGenerated != null) {
            when (lastGenerated.first) {
                "Powerball" -> generateAndSavePowerballNumbers()
                "Mega Millions" -> generateAndSaveMegaMillionsNumbers()
            }
        }
    }
}
