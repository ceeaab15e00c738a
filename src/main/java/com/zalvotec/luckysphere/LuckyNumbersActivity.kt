/*
 * Shows lottery number sets generated for a registered user, along with their history, frequency
 * analytics, favorites, clipboard export and premium or ad-gated extras. onCreate stops at once
 * when the stored profile lacks a name or birth date. Otherwise it binds views, gets the two
 * ViewModels, registers LiveData observers and click listeners, and then asks LuckyNumberViewModel
 * for analytics and favorites. Generation requests go to LuckyNumberViewModel, and new sets come
 * back through its LiveData into showGeneratedNumbers, which records the current game and number
 * string that the favorite, export and regenerate actions read. Listeners and observers are
 * objects built from this activity and an index, while the companion holds static handler bodies
 * that take the activity as their first argument.
 */
package com.zalvotec.luckysphere

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LuckyNumbersActivity : AppCompatActivity() {

    private val TAG: String = "LuckyNumbersActivity"

    private lateinit var luckyNumberViewModel: LuckyNumberViewModel
    /**
     * Supplies isPremium, productDetails and launchBillingFlow. Every premium and ad branch in
     * this class reads its isPremium value, and a value of null counts as not premium.
     */
    internal lateinit var subscriptionViewModel: SubscriptionViewModel

    private lateinit var lotteryGameNameTextView: TextView
    private lateinit var latestNumbersTextView: TextView
    private lateinit var numerologyExplanationTextView: TextView
    private lateinit var bonusNumbersTextView: TextView
    private lateinit var generateExtraNumbersButton: Button
    private lateinit var upgradeButton: MaterialButton
    private lateinit var historyRecyclerView: RecyclerView
    private lateinit var historyAdapter: LotteryHistoryAdapter
    private lateinit var bannerAdView: AdView
    /**
     * Stays null when no birth date is stored or it fails to parse. In that case
     * showNumerologyAnalysis shows only its header, and the numerology explanation receives null.
     */
    private var userBirthDate: Date? = null
    /**
     * Holds a loaded rewarded ad until it is shown, dismissed or fails to show. Null means no ad
     * is ready, and showRewardedAd then starts a new load instead.
     */
    private var mRewardedAd: RewardedAd? = null

    /**
     * Holds a loaded interstitial ad. It is cleared on dismissal, on a failed show and on a failed
     * load, so a non-null value means one is ready to show.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Counts the generation taps made by non-premium users in showInterstitialAdBeforeGeneration.
     * Taps 4, 8, 12 and so on are the ones that may show an interstitial.
     */
    private var generationCount = 0

    // Analytics UI components
    private lateinit var refreshAnalyticsButton: MaterialButton
    private lateinit var analyticsContentLayout: LinearLayout
    private lateinit var analyticsEmptyStateTextView: TextView
    private lateinit var totalSetsTextView: TextView
    private lateinit var averagePerMonthTextView: TextView
    private lateinit var hotNumbersTextView: TextView
    private lateinit var coldNumbersTextView: TextView

    // Quick action components
    private lateinit var quickActionsLayout: LinearLayout
    private lateinit var favoriteButton: MaterialButton
    private lateinit var exportButton: MaterialButton
    private lateinit var regenerateButton: MaterialButton
    private lateinit var quickRegenerateLayout: LinearLayout
    private lateinit var lastGeneratedTextView: TextView
    private lateinit var quickRegenerateLastButton: MaterialButton

    // Additional features
    private lateinit var generatePowerballSet2Button: Button
    private lateinit var generateMegaMillionsSet2Button: Button
    private lateinit var numerologyAnalysisButton: Button
    private lateinit var openCalendarButton: MaterialButton

    // Current numbers tracking for quick actions
    private var currentGameType: String = ""
    private var currentNumbers: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning before setContentView leaves every lateinit view unassigned, which is why
        // onDestroy checks bannerAdView before using it.
        if (!isUserRegistered()) {
            finish()
            return
        }

        setContentView(R.layout.activity_lucky_numbers)

        luckyNumberViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(LuckyNumberViewModel::class.java)

        subscriptionViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(SubscriptionViewModel::class.java)

        // The order matters: views and the birth date must be in place before setupObservers,
        // because the observer bodies write to those views and pass userBirthDate on.
        initializeViews()
        setupRecyclerView()
        loadUserData()
        setupObservers()
        setupClickListeners()
        initializeAds()

        // Initial UI state
        latestNumbersTextView.text = "Press a button to generate lottery numbers."
        bonusNumbersTextView.text = "🔒 Upgrade to Premium"

        // Load initial analytics and favorites
        luckyNumberViewModel.generateFrequencyAnalytics()
        luckyNumberViewModel.initializeFavoritesAndQuickActions()
    }

    private fun initializeViews() {
        lotteryGameNameTextView = findViewById(R.id.lotteryGameNameTextView)
        latestNumbersTextView = findViewById(R.id.latestNumbersTextView)
        numerologyExplanationTextView = findViewById(R.id.numerologyExplanationTextView)
        bonusNumbersTextView = findViewById(R.id.bonusNumbersTextView)
        generateExtraNumbersButton = findViewById(R.id.generateExtraNumbersButton)
        upgradeButton = findViewById(R.id.upgradeButton)
        bannerAdView = findViewById(R.id.bannerAdView)

        // Analytics views
        refreshAnalyticsButton = findViewById(R.id.refreshAnalyticsButton)
        analyticsContentLayout = findViewById(R.id.analyticsContentLayout)
        analyticsEmptyStateTextView = findViewById(R.id.analyticsEmptyStateTextView)
        totalSetsTextView = findViewById(R.id.totalSetsTextView)
        averagePerMonthTextView = findViewById(R.id.averagePerMonthTextView)
        hotNumbersTextView = findViewById(R.id.hotNumbersTextView)
        coldNumbersTextView = findViewById(R.id.coldNumbersTextView)

        // Quick actions views
        quickActionsLayout = findViewById(R.id.quickActionsLayout)
        favoriteButton = findViewById(R.id.favoriteButton)
        exportButton = findViewById(R.id.exportButton)
        regenerateButton = findViewById(R.id.regenerateButton)
        quickRegenerateLayout = findViewById(R.id.quickRegenerateLayout)
        lastGeneratedTextView = findViewById(R.id.lastGeneratedTextView)
        quickRegenerateLastButton = findViewById(R.id.quickRegenerateLastButton)

        // Additional features buttons
        generatePowerballSet2Button = findViewById(R.id.generatePowerballSet2Button)
        generateMegaMillionsSet2Button = findViewById(R.id.generateMegaMillionsSet2Button)
        numerologyAnalysisButton = findViewById(R.id.numerologyAnalysisButton)
        openCalendarButton = findViewById(R.id.openCalendarButton)
    }

    private fun setupRecyclerView() {
        historyRecyclerView = findViewById(R.id.historyRecyclerView)
        historyAdapter = LotteryHistoryAdapter()
        historyRecyclerView.adapter = historyAdapter
        // Uses a vertical list with the default LinearLayoutManager orientation.
        historyRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * A user counts as registered only when both the "name" and "birthDate" keys hold a string in
     * the private "UserProfile" preferences. onCreate finishes the activity when either one is
     * missing.
     */
    private fun isUserRegistered(): Boolean {
        val sharedPref = getSharedPreferences("UserProfile", MODE_PRIVATE)
        return sharedPref.getString("name", null) != null && sharedPref.getString("birthDate", null) != null
    }

    private fun loadUserData() {
        val sharedPref = getSharedPreferences("UserProfile", MODE_PRIVATE)
        val birthDateString = sharedPref.getString("birthDate", null)
        if (birthDateString != null) {
            // The stored date must use the yyyy-MM-dd pattern. SimpleDateFormat is lenient by
            // default, so out-of-range fields roll over rather than throw: "1990-13-01" parses as
            // January 1991.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            try {
                userBirthDate = sdf.parse(birthDateString)
            } catch (e: Exception) {
                latestNumbersTextView.text = "Error parsing birth date."
            }
        }
    }

    /**
     * Each LiveData is observed with this activity as the lifecycle owner, so delivery stops when
     * the activity is destroyed. Each ObserverRouter is built from a number and a
     * LuckyNumbersFunction bound to this activity and its own index.
     */
    private fun setupObservers() {
        luckyNumberViewModel.powerballNumbers.observe(this, ObserverRouter(11, LuckyNumbersFunction(this, 0)))

        luckyNumberViewModel.megaMillionsNumbers.observe(this, ObserverRouter(7, LuckyNumbersFunction(this, 4)))

        luckyNumberViewModel.powerballNumbersSet2.observe(this, ObserverRouter(10, LuckyNumbersFunction(this, 5)))

        luckyNumberViewModel.megaMillionsNumbersSet2.observe(this, ObserverRouter(14, LuckyNumbersFunction(this, 6)))

        luckyNumberViewModel.allHistoricalTickets.observe(this, ObserverRouter(9, LuckyNumbersFunction(this, 7)))

        // isPremium gets a second observer in initializeAds. LiveData notifies both of them on
        // every change.
        subscriptionViewModel.isPremium.observe(this, ObserverRouter(6, LuckyNumbersFunction(this, 1)))

        // Analytics observer
        luckyNumberViewModel.numberFrequencyAnalytics.observe(this, ObserverRouter(13, LuckyNumbersFunction(this, 2)))

        // Quick regenerate observer
        luckyNumberViewModel.lastGenerated.observe(this, ObserverRouter(12, LuckyNumbersFunction(this, 3)))
    }

    /**
     * Each button gets its own LuckyNumbersClickListener, built from this activity and a distinct
     * index from 0 to 13.
     */
    private fun setupClickListeners() {
        val generatePowerballButton: Button = findViewById(R.id.generatePowerballButton)
        val generateMegaMillionsButton: Button = findViewById(R.id.generateMegaMillionsButton)
        val backToProfileButton: Button = findViewById(R.id.backToProfileButton)

        generatePowerballButton.setOnClickListener(LuckyNumbersClickListener(this, 0))

        generateMegaMillionsButton.setOnClickListener(LuckyNumbersClickListener(this, 5))

        generateExtraNumbersButton.setOnClickListener(LuckyNumbersClickListener(this, 6))

        // Premium feature buttons
        generatePowerballSet2Button.setOnClickListener(LuckyNumbersClickListener(this, 7))

        generateMegaMillionsSet2Button.setOnClickListener(LuckyNumbersClickListener(this, 8))

        numerologyAnalysisButton.setOnClickListener(LuckyNumbersClickListener(this, 9))

        upgradeButton.setOnClickListener(LuckyNumbersClickListener(this, 10))

        backToProfileButton.setOnClickListener(LuckyNumbersClickListener(this, 11))

        // Calendar access
        openCalendarButton.setOnClickListener(LuckyNumbersClickListener(this, 4))

        // Analytics refresh
        refreshAnalyticsButton.setOnClickListener(LuckyNumbersClickListener(this, 12))

        // Quick actions
        favoriteButton.setOnClickListener(LuckyNumbersClickListener(this, 13))

        exportButton.setOnClickListener(LuckyNumbersClickListener(this, 1))

        regenerateButton.setOnClickListener(LuckyNumbersClickListener(this, 2))

        // Quick regenerate
        quickRegenerateLastButton.setOnClickListener(LuckyNumbersClickListener(this, 3))
    }

    // Show/hide premium feature buttons based on subscription
    private fun updateUIForSubscriptionStatus(isPremium: Boolean) {
        if (isPremium) {
            generateExtraNumbersButton.text = "🎁 GET BONUS NUMBERS"
            bonusNumbersTextView.text = "🎯 Generate bonus numbers above"
            numerologyExplanationTextView.visibility = View.VISIBLE
            upgradeButton.visibility = View.GONE

            // Show premium feature buttons
            generatePowerballSet2Button.visibility = View.VISIBLE
            generateMegaMillionsSet2Button.visibility = View.VISIBLE
            numerologyAnalysisButton.visibility = View.VISIBLE
            mRewardedAd = null
        } else {
            generateExtraNumbersButton.text = "🎁 WATCH AD FOR EXTRA NUMBERS"
            bonusNumbersTextView.text = "🔒 Upgrade to Premium for unlimited access"
            numerologyExplanationTextView.visibility = View.GONE
            upgradeButton.visibility = View.VISIBLE

            // Hide premium feature buttons
            generatePowerballSet2Button.visibility = View.GONE
            generateMegaMillionsSet2Button.visibility = View.GONE
            numerologyAnalysisButton.visibility = View.GONE
        }
    }

    // Analytics UI update
    private fun updateAnalyticsUI(analytics: NumberFrequencyAnalytics) {
        // Zero generated sets switches to the empty-state text and hides the whole analytics
        // block.
        if (analytics.totalGeneratedSets == 0) {
            analyticsContentLayout.visibility = View.GONE
            analyticsEmptyStateTextView.visibility = View.VISIBLE
        } else {
            analyticsContentLayout.visibility = View.VISIBLE
            analyticsEmptyStateTextView.visibility = View.GONE

            // Update overview
            totalSetsTextView.text = analytics.totalGeneratedSets.toString()
            // Formats with one decimal in the device's default locale, so 3.456 becomes "3.5", or
            // "3,5" where a comma is the decimal separator.
            averagePerMonthTextView.text = String.format("%.1f", analytics.averageNumbersPerMonth)

            // Update hot numbers
            if (analytics.mostFrequentNumbers.isNotEmpty()) {
                // take(5) caps the list, so fewer than five pairs just give a shorter list. Each
                // entry is rendered by the StaticFunctionAdapter built with index 1, which is cast
                // to the lambda type that joinToString expects.
                val hotList = analytics.mostFrequentNumbers.take(5).joinToString(", ", transform = StaticFunctionAdapter(1) as (Pair<Int, Int>) -> CharSequence)
                hotNumbersTextView.text = "Top 5: $hotList"
            } else {
                hotNumbersTextView.text = "No frequent numbers yet"
            }

            // Update cold numbers
            if (analytics.leastFrequentNumbers.isNotEmpty()) {
                // Builds the same capped list from leastFrequentNumbers, rendered by the adapter
                // built with index 2.
                val coldList = analytics.leastFrequentNumbers.take(5).joinToString(", ", transform = StaticFunctionAdapter(2) as (Pair<Int, Int>) -> CharSequence)
                coldNumbersTextView.text = "Least used: $coldList"
            } else {
                coldNumbersTextView.text = "No infrequent numbers yet"
            }
        }
    }

    // Toggle favorite for current numbers
    private fun toggleFavorite() {
        // Does nothing before any set has been shown. When removal cannot find a favorite id,
        // nothing is removed and no toast appears, but the button is still refreshed to match the
        // ViewModel.
        if (currentGameType.isNotEmpty() && currentNumbers.isNotEmpty()) {
            if (luckyNumberViewModel.isFavorite(currentGameType, currentNumbers)) {
                // Find and remove from favorites
                val favoriteId = luckyNumberViewModel.getFavoriteId(currentGameType, currentNumbers)
                if (favoriteId != null) {
                    luckyNumberViewModel.removeFromFavorites(favoriteId)
                    Toast.makeText(this, "Removed from favorites", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Add to favorites
                luckyNumberViewModel.addToFavorites(currentGameType, currentNumbers)
                Toast.makeText(this, "Added to favorites! ⭐", Toast.LENGTH_SHORT).show()
            }
            updateFavoriteButton()
        }
    }

    // Update favorite button appearance
    private fun updateFavoriteButton() {
        // Reads the favorite state from the ViewModel each time rather than keeping a local flag,
        // so the label and tint follow whatever the ViewModel reports for the current game and
        // numbers.
        if (currentGameType.isNotEmpty() && currentNumbers.isNotEmpty()) {
            val isFav = luckyNumberViewModel.isFavorite(currentGameType, currentNumbers)
            favoriteButton.text = if (isFav) "⭐ Favorited" else "☆ Favorite"
            favoriteButton.backgroundTintList = getColorStateList(if (isFav) R.color.golden_yellow else R.color.golden_orange)
        }
    }

    // Export current numbers
    private fun exportCurrentNumbers() {
        if (currentGameType.isNotEmpty() && currentNumbers.isNotEmpty()) {
            // The ViewModel builds the exported text. The clipboard receives it as plain text
            // under the label "Lucky Numbers", replacing the previous primary clip.
            val exportText = luckyNumberViewModel.getExportText(currentGameType, currentNumbers)

            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Lucky Numbers", exportText)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(this, "Numbers copied to clipboard! 📋", Toast.LENGTH_SHORT).show()
        }
    }

    // Regenerate current numbers
    private fun regenerateCurrentNumbers() {
        // Matches only the literals that showGeneratedNumbers stores for the two main games, so an
        // empty or other game type does nothing. The ad check runs before the request, as it does
        // for the first-time generate buttons.
        when (currentGameType) {
            "Powerball" -> {
                showInterstitialAdBeforeGeneration()
                luckyNumberViewModel.generateAndSavePowerballNumbers()
            }
            "Mega Millions" -> {
                showInterstitialAdBeforeGeneration()
                luckyNumberViewModel.generateAndSaveMegaMillionsNumbers()
            }
        }
    }

    // Show numerology analysis
    private fun showNumerologyAnalysis() {
        val analysis = StringBuilder()
        analysis.append("🔮 Advanced Numerology Analysis\n\n")

        // With no birth date, the dialog shows just the header line.
        userBirthDate?.let { birthDate ->
            val calendar = Calendar.getInstance()
            calendar.time = birthDate

            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH counts from zero, so adding one gives 1 to 12.
            val month = calendar.get(Calendar.MONTH) + 1
            val year = calendar.get(Calendar.YEAR)

            analysis.append("📅 Birth Date Analysis:\n")
            analysis.append("Day: $day - ${getNumerologyMeaning(day)}\n")
            analysis.append("Month: $month - ${getNumerologyMeaning(month)}\n")
            analysis.append("Year: $year - Life Path influences\n\n")

            analysis.append("🎯 Lucky Number Patterns:\n")
            analysis.append("Your numbers align with cosmic energies\n")
            analysis.append("Best lottery days: ${getBestLotteryDays(day, month)}\n")
            analysis.append("Power numbers: ${getPowerNumbers(day, month, year)}")
        }

        AlertDialog.Builder(this)
            .setTitle("Premium Numerology Analysis")
            .setMessage(analysis.toString())
            .setPositiveButton("Close", null)
            .show()
    }

    private fun getNumerologyMeaning(number: Int): String {
        // Reduces by remainder mod 9: 14 gives 5 ("Freedom & Adventure"), while 9 and 18 give 0.
        // Days and months are positive, so the else branch is reached only by a negative input,
        // whose remainder is negative.
        return when (number % 9) {
            1 -> "Leadership & Independence"
            2 -> "Cooperation & Balance"
            3 -> "Creativity & Expression"
            4 -> "Stability & Hard Work"
            5 -> "Freedom & Adventure"
            6 -> "Nurturing & Responsibility"
            7 -> "Spirituality & Analysis"
            8 -> "Material Success & Power"
            0 -> "Completion & Wisdom"
            else -> "Transformation"
        }
    }

    /**
     * Lists the day and month as days of the month, and adds "Sundays" when their sum divides by
     * 7. For day 16 and month 5, 21 % 7 == 0, giving "16th of each month, 5th of each month,
     * Sundays".
     */
    private fun getBestLotteryDays(day: Int, month: Int): String {
        val days = mutableListOf<String>()
        days.add("${day}th of each month")
        days.add("${month}th of each month")
        if ((day + month) % 7 == 0) days.add("Sundays")
        return days.joinToString(", ")
    }

    /**
     * Returns four numbers: day, month, the year's last two digits without padding, and (day +
     * month) % 50. For 16, 5 and 1987 this gives "16, 5, 87, 21", and for 2005 the year part is 5.
     * A valid day and month sum to at most 43, so the modulo leaves that sum unchanged.
     */
    private fun getPowerNumbers(day: Int, month: Int, year: Int): String {
        val powers = mutableListOf<Int>()
        powers.add(day)
        powers.add(month)
        powers.add(year % 100) // Last two digits of year
        powers.add((day + month) % 50) // Sum reduced
        return powers.joinToString(", ")
    }

    // Monetization

    private fun initializeAds() {
        // Registers a second isPremium observer, bound to this activity and index 8. This method
        // makes no ad request itself.
        subscriptionViewModel.isPremium.observe(this, ObserverRouter(8, LuckyNumbersFunction(this, 8)))
    }

    private fun loadBannerAd() {
            // Uses a default request. The listener attached afterwards handles clicks, load
            // failures and loads without acting on any of them.
            val adRequest = AdRequest.Builder().build()
            bannerAdView.loadAd(adRequest)

            // Listen for banner ad events
            bannerAdView.adListener = object : AdListener() {
                override fun onAdClicked() {
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                }

                override fun onAdLoaded() {
                }
            }

    }

    /**
     * The unit id comes from a string resource. A loaded ad is kept along with a callback.
     * Dismissal clears it and, for non-premium users, loads the next one so an ad is ready for the
     * next fourth generation. A failed load or failed show just clears the field, with no retry.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.ad_interstitial_unit_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAdLoaded: InterstitialAd) {
                    interstitialAd = interstitialAdLoaded
                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialAd = null
                            if (subscriptionViewModel.isPremium.value != true) {
                                loadInterstitialAd()
                            }
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            interstitialAd = null
                        }
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                }
            }
        )
    }

    private fun showInterstitialAdBeforeGeneration() {
        // Premium users return before the counter moves, so their taps never count toward the
        // every-fourth rule.
        if (subscriptionViewModel.isPremium.value == true) {
            return
        }

        generationCount++
        if (generationCount % 4 == 0) {
            if (interstitialAd != null) {
                interstitialAd?.show(this)
            }
        }
    }

    private fun loadRewardedAd() {
        // Non-premium users only. Like the interstitial, a dismissed ad is replaced by a new load,
        // while a failed load or failed show just clears the field.
        if (subscriptionViewModel.isPremium.value == true) {
            return
        }

        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            getString(R.string.ad_rewarded_unit_id),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            mRewardedAd = null
                            if (subscriptionViewModel.isPremium.value != true) {
                                loadRewardedAd()
                            }
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            mRewardedAd = null
                        }
                    }
                }
            })
    }

    /**
     * When an ad is ready, showing it is skipped for premium users. Otherwise the reward, not the
     * dismissal, triggers a Powerball set-2 generation and a toast. When no ad is ready, a load
     * starts and the user is asked to tap again.
     */
    private fun showRewardedAd() {
        if (mRewardedAd != null) {
            if (subscriptionViewModel.isPremium.value == true) {
                return
            }

            mRewardedAd?.show(this) { rewardItem ->
                luckyNumberViewModel.generateAndSavePowerballNumbersSet2()
                Toast.makeText(this, "Bonus numbers unlocked! 🎁", Toast.LENGTH_SHORT).show()
            }
        } else {
            if (subscriptionViewModel.isPremium.value != true) {
                loadRewardedAd()
                Toast.makeText(this, "Loading ad... Please try again in a moment.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showUpgradeDialog() {
        // The positive button uses DialogClickListener with index 0. The negative button passes
        // null, so it only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle("🌟 Upgrade to Premium")
            .setMessage(
                "Unlock unlimited lottery numbers, advanced numerology analysis, and remove all ads!\n\n" +
                        "✨ Premium Features:\n" +
                        "• Unlimited number generation\n" +
                        "• Advanced numerology insights\n" +
                        "• Multiple lottery sets\n" +
                        "• Ad-free experience\n" +
                        "• Priority support"
            )
            .setPositiveButton("Upgrade Now", DialogClickListener(this, 0))
            .setNegativeButton("Maybe Later", null)
            .show()
    }

    // The Powerball and Mega Millions observers' shared body: show the new main set and its quick
    // actions
    private fun showGeneratedNumbers(gameType: String, title: String, numbers: List<Int>) {
        // The game type must match the literals in regenerateCurrentNumbers for regenerate to
        // work. The joined string, for example [3, 14, 27] becoming "3, 14, 27", is what favorites
        // and export use as the current set.
        currentGameType = gameType
        currentNumbers = numbers.joinToString(", ")
        lotteryGameNameTextView.text = title
        lotteryGameNameTextView.visibility = View.VISIBLE
        latestNumbersTextView.text = currentNumbers

        // Show quick actions
        quickActionsLayout.visibility = View.VISIBLE
        // Must run after both current fields are assigned, so that the button reflects the new set
        // rather than the previous one.
        updateFavoriteButton()

        // Non-premium users keep the explanation hidden, as updateUIForSubscriptionStatus left it,
        // and no explanation is computed for them.
        if (subscriptionViewModel.isPremium.value == true) {
            numerologyExplanationTextView.visibility = View.VISIBLE
            numerologyExplanationTextView.text = Numerology.getNumerologyExplanation(numbers, userBirthDate)
        }
    }

    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy so its resources are released while the
        // activity is still valid. It is never set when onCreate finished early for an
        // unregistered user.
        if (::bannerAdView.isInitialized) {
            bannerAdView.destroy()
        }
        super.onDestroy()
    }

    /**
     * These static functions receive the activity explicitly and, being in the companion, can
     * reach its private members and methods.
     */
    companion object {
        // Click handlers (LuckyNumbersClickListener)

        @JvmStatic
        fun onPowerballGenerateClicked(activity: LuckyNumbersActivity, view: View) {
            // The ad counter advances before the request, so the fourth tap may show an
            // interstitial while the new set is generated right after.
            activity.showInterstitialAdBeforeGeneration()
            activity.luckyNumberViewModel.generateAndSavePowerballNumbers()
        }

        @JvmStatic
        fun onExportClicked(activity: LuckyNumbersActivity, view: View) {
            activity.exportCurrentNumbers()
        }

        @JvmStatic
        fun onRegenerateClicked(activity: LuckyNumbersActivity, view: View) {
            activity.regenerateCurrentNumbers()
        }

        @JvmStatic
        fun onQuickRegenerateClicked(activity: LuckyNumbersActivity, view: View) {
            // Skips showInterstitialAdBeforeGeneration, so quick regeneration never advances
            // generationCount or shows an interstitial.
            activity.luckyNumberViewModel.regenerateLastNumbers()
        }

        @JvmStatic
        fun onCalendarClicked(activity: LuckyNumbersActivity, view: View) {
            // Starts the calendar screen without finishing this one, so Back returns here.
            val intent = Intent(activity, LuckyCalendarActivity::class.java)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun onMegaMillionsGenerateClicked(activity: LuckyNumbersActivity, view: View) {
            activity.showInterstitialAdBeforeGeneration()
            activity.luckyNumberViewModel.generateAndSaveMegaMillionsNumbers()
        }

        @JvmStatic
        fun onPowerballSetClicked(activity: LuckyNumbersActivity, view: View) {
            // Premium users generate the Powerball set 2 directly. Everyone else goes through the
            // rewarded ad, whose reward generates the same set.
            if (activity.subscriptionViewModel.isPremium.value == true) {
                activity.luckyNumberViewModel.generateAndSavePowerballNumbersSet2()
            } else {
                activity.showRewardedAd()
            }
        }

        @JvmStatic
        fun onPowerballSet2Clicked(activity: LuckyNumbersActivity, view: View) {
            // Non-premium users normally cannot see this button. The upgrade branch also covers
            // taps before isPremium has a value, since null is not true.
            if (activity.subscriptionViewModel.isPremium.value == true) {
                activity.luckyNumberViewModel.generateAndSavePowerballNumbersSet2()
                Toast.makeText(activity, "Premium Powerball Set Generated! 🎯", Toast.LENGTH_SHORT).show()
            } else {
                activity.showUpgradeDialog()
            }
        }

        @JvmStatic
        fun onMegaMillionsSet2Clicked(activity: LuckyNumbersActivity, view: View) {
            // Follows the same premium check as the Powerball set-2 handler, but asks for the Mega
            // Millions set 2.
            if (activity.subscriptionViewModel.isPremium.value == true) {
                activity.luckyNumberViewModel.generateAndSaveMegaMillionsNumbersSet2()
                Toast.makeText(activity, "Premium Mega Millions Set Generated! 🎯", Toast.LENGTH_SHORT).show()
            } else {
                activity.showUpgradeDialog()
            }
        }

        @JvmStatic
        fun onNumerologyButtonClicked(activity: LuckyNumbersActivity, view: View) {
            // The dialog is built from userBirthDate as loaded in onCreate. Non-premium users, or
            // taps before isPremium has a value, get the upgrade dialog.
            if (activity.subscriptionViewModel.isPremium.value == true) {
                activity.showNumerologyAnalysis()
            } else {
                activity.showUpgradeDialog()
            }
        }

        @JvmStatic
        fun onUpgradeClicked(activity: LuckyNumbersActivity, view: View) {
            activity.showUpgradeDialog()
        }

        @JvmStatic
        fun onBackClicked(activity: LuckyNumbersActivity, view: View) {
            // Finishes only this activity, returning to whatever screen started it.
            activity.finish()
        }

        @JvmStatic
        fun onAnalyticsRefreshClicked(activity: LuckyNumbersActivity, view: View) {
            activity.luckyNumberViewModel.generateFrequencyAnalytics()
        }

        @JvmStatic
        fun onFavoriteClicked(activity: LuckyNumbersActivity, view: View) {
            activity.toggleFavorite()
        }

        // Observer routes (ObserverRouter 6-14)

        @JvmStatic
        fun invokePremiumCallback(callback: (Any?) -> Any?, value: Any?) {
            // Each invoke function in this group passes the value to the callback and drops its
            // result. All nine share the same body.
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeMegaMillionsCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeBonusCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeLatestNumbersCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokePowerballBonusCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokePowerballCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeLastGeneratedCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeAnalyticsCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun invokeMegaMillionsSet2Callback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        // Observer bodies (LuckyNumbersFunction)

        @JvmStatic
        fun onPowerballNumbersChanged(activity: LuckyNumbersActivity, numbers: List<Int>): Any {
            // The return type is Any, so Unit is returned explicitly.
            activity.showGeneratedNumbers("Powerball", "🔴 Powerball", numbers)
            return Unit
        }

        @JvmStatic
        fun onMegaMillionsNumbersChanged(activity: LuckyNumbersActivity, numbers: List<Int>): Any {
            activity.showGeneratedNumbers("Mega Millions", "🔵 Mega Millions", numbers)
            return Unit
        }

        @JvmStatic
        fun onPowerballBonusChanged(activity: LuckyNumbersActivity, numbers: List<Int>): Any {
            // Without premium the text is left alone, so the upgrade prompt set by
            // updateUIForSubscriptionStatus stays in place.
            if (activity.subscriptionViewModel.isPremium.value == true) {
                activity.bonusNumbersTextView.text = "🔴 Powerball Bonus: ${numbers.joinToString(", ")}"
            }
            return Unit
        }

        @JvmStatic
        fun onMegaMillionsBonusChanged(activity: LuckyNumbersActivity, numbers: List<Int>): Any {
            if (activity.subscriptionViewModel.isPremium.value == true) {
                activity.bonusNumbersTextView.text = "🔵 Mega Millions Bonus: ${numbers.joinToString(", ")}"
            }
            return Unit
        }

        @JvmStatic
        fun onHistoryChanged(activity: LuckyNumbersActivity, tickets: List<LotteryTicket>): Any {
            // The list replaces the history shown. An empty list skips the analytics refresh, and
            // then the analytics view keeps whatever it last showed.
            activity.historyAdapter.submitList(tickets)

            // Generate analytics when historical data changes
            if (tickets.isNotEmpty()) {
                activity.luckyNumberViewModel.generateFrequencyAnalytics()
            }
            return Unit
        }

        @JvmStatic
        fun onSubscriptionChanged(activity: LuckyNumbersActivity, isPremium: Boolean): Any {
            activity.updateUIForSubscriptionStatus(isPremium)
            return Unit
        }

        @JvmStatic
        fun onAnalyticsChanged(activity: LuckyNumbersActivity, analytics: NumberFrequencyAnalytics): Any {
            activity.updateAnalyticsUI(analytics)
            return Unit
        }

        @JvmStatic
        fun onLastGeneratedChanged(activity: LuckyNumbersActivity, lastGen: Pair<String, String>?): Any {
            // Only the first element of the pair is displayed. Null hides the whole
            // quick-regenerate row.
            if (lastGen != null) {
                activity.lastGeneratedTextView.text = "🔄 Last: ${lastGen.first}"
                activity.quickRegenerateLayout.visibility = View.VISIBLE
            } else {
                activity.quickRegenerateLayout.visibility = View.GONE
            }
            return Unit
        }

        @JvmStatic
        fun onPremiumStatusForAds(activity: LuckyNumbersActivity, isPremium: Boolean): Any {
            // Each delivery of false shows the banner and starts fresh banner, rewarded and
            // interstitial loads. True only hides the banner; any loaded interstitial stays in its
            // field, and no further generation shows it because showInterstitialAdBeforeGeneration
            // returns early for premium users.
            if (!isPremium) {
                activity.bannerAdView.visibility = View.VISIBLE
                activity.loadBannerAd()
                activity.loadRewardedAd()
                activity.loadInterstitialAd()
            } else {
                activity.bannerAdView.visibility = View.GONE
            }
            return Unit
        }

        // Upgrade dialog's positive button (DialogClickListener 0)

        @JvmStatic
        fun onUpgradeDialogConfirmed(activity: LuckyNumbersActivity, dialog: DialogInterface, which: Int) {
            // Starts billing only when product details are already loaded. Otherwise it shows a
            // toast and makes no retry, so the user must tap again.
            activity.subscriptionViewModel.productDetails.value?.let {
                activity.subscriptionViewModel.launchBillingFlow(activity, it)
            } ?: run {
                Toast.makeText(activity, "Loading subscription options...", Toast.LENGTH_SHORT).show()
            }
        }

        // Hot / cold list entries (StaticFunctionAdapter 1, 2)

        @JvmStatic
        fun formatMostFrequentPair(pair: Pair<Int, Int>): String {
            // Destructures (number, count): (7, 4) becomes "7 (4x)".
            val (number, count) = pair
            return "$number (${count}x)"
        }

        @JvmStatic
        fun formatLeastFrequentPair(pair: Pair<Int, Int>): String {
            // Uses the same format as the most-frequent entries: (42, 1) becomes "42 (1x)".
            val (number, count) = pair
            return "$number (${count}x)"
        }
    }
}
