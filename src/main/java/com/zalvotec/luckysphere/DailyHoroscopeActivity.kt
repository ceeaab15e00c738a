/*
 * Shows a daily horoscope for the birth date stored in the "UserProfile" preferences, and closes
 * at once if the name or birth date is missing. The birth date is parsed as yyyy-MM-dd to get a
 * zodiac sign, a placeholder is shown, and a coroutine replaces it with a remote horoscope or with
 * local text if that call throws. The premium flag from SubscriptionViewModel is observed to hide
 * the banner or to show it and load an ad. Sharing sends the displayed horoscope through a
 * chooser, but not while placeholder or error text is showing.
 */
package com.zalvotec.luckysphere

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class DailyHoroscopeActivity : AppCompatActivity() {
    private lateinit var horoscopeTextView: TextView
    private lateinit var zodiacSignTextView: TextView
    private lateinit var zodiacEmojiTextView: TextView
    private lateinit var bannerAdView: AdView
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    private val TAG = "DailyHoroscopeActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Check if user is registered
        if (!isUserRegistered()) {
            // Returning here leaves every lateinit view field unset, so none of the setup below
            // may run for an unregistered user.
            finish()
            return
        }
        
        setContentView(R.layout.activity_daily_horoscope)
        
        // The view model is scoped to this activity through ViewModelProvider, so it survives
        // configuration changes.
        subscriptionViewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]
        
        zodiacEmojiTextView = findViewById(R.id.zodiacEmojiTextView)
        zodiacSignTextView = findViewById(R.id.zodiacSignTextView)
        horoscopeTextView = findViewById(R.id.horoscopeTextView)
        bannerAdView = findViewById(R.id.bannerAdView)
        
        // Initialize ads based on premium status
        initializeAds()
        
        // This must run after the findViewById calls because it writes to all three text views.
        loadDailyHoroscope()
        
        findViewById<Button>(R.id.backButton).setOnClickListener(ActivityClickListener(this, 0))
        
        findViewById<Button>(R.id.shareButton).setOnClickListener(ActivityClickListener(this, 1))
    }
    
    private fun initializeAds() {
        // LiveData delivers values only while this activity is at least started and drops the
        // observer on destroy, so the banner is never touched after onDestroy.
        subscriptionViewModel.isPremium.observe(this, ObserverRouter(0, BooleanCallbackRouter(this, 0)))
    }
    
    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        // Each call builds a fresh request, so every non-premium emission of the premium flag
        // starts another ad load.
        bannerAdView.loadAd(adRequest)
        
        bannerAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }
            
            override fun onAdFailedToLoad(adError: LoadAdError) {
            }
            
            override fun onAdClicked() {
            }
        }
    }
    
    private fun isUserRegistered(): Boolean {
        val sharedPref = getSharedPreferences("UserProfile", MODE_PRIVATE)
        return sharedPref.getString("name", null) != null && sharedPref.getString("birthDate", null) != null
    }
    
    private fun loadDailyHoroscope() {
        val sharedPref = getSharedPreferences("UserProfile", MODE_PRIVATE)
        val birthDate = sharedPref.getString("birthDate", null)
        
        if (birthDate == null) {
            horoscopeTextView.text = "Please set your birth date first to view your horoscope."
            return
        }
        
        // For example, "1990-04-15" parses to a Date. Text that does not fit the pattern throws
        // ParseException, which the outer catch turns into the error message.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val date = dateFormat.parse(birthDate)
            if (date != null) {
                val zodiacSign = ZodiacHelper.getZodiacSign(date)
                zodiacEmojiTextView.text = zodiacSign.emoji
                zodiacSignTextView.text = zodiacSign.name
                
                // Show loading message
                horoscopeTextView.text = "✨ Consulting the stars for your personalized horoscope..."
                
                // Try to fetch from API first
                lifecycleScope.launch {
                    try {
                        val apiHoroscope = ZodiacHelper.getDailyHoroscopeFromGroq(zodiacSign)
                        horoscopeTextView.text = apiHoroscope
                    } catch (e: Exception) {
                        // Fallback to local horoscope
                        horoscopeTextView.text = ZodiacHelper.getDailyHoroscope(zodiacSign)
                    }
                }
            }
        } catch (e: Exception) {
            // This only catches failures that happen before the coroutine starts; errors inside
            // the coroutine are handled by its own fallback.
            horoscopeTextView.text = "Error loading horoscope. Please check your birth date."
        }
    }
    
    private fun shareHoroscope() {
        val horoscopeText = horoscopeTextView.text.toString()
        
        // These substrings match the placeholder and error messages set in loadDailyHoroscope, so
        // any text containing them is not shared.
        if (horoscopeText.contains("Error") || 
            horoscopeText.contains("Please set") || 
            horoscopeText.contains("Consulting")) {
            return
        }
        
        val shareText = buildString {
            val zodiacName = zodiacSignTextView.text.toString()
            val zodiacEmoji = zodiacEmojiTextView.text.toString()
            // The pattern gives the full weekday, the full month name, a two-digit day and the
            // year, in the device's default locale.
            val currentDate = SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault()).format(Date())
            
            append("""
            🌟 Daily Horoscope for $zodiacName $zodiacEmoji
            📅 $currentDate
            
            $horoscopeText
            
            ✨ Generated by LuckySphere - Your Personal Astrology App
        """.trimIndent())
        }
        
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        
        // The chooser is shown on every share, even if the user has set a default app for
        // ACTION_SEND.
        startActivity(Intent.createChooser(shareIntent, "Share Your Horoscope"))
    }
    
    override fun onDestroy() {
        // The view is never set when the activity finishes early for an unregistered user
        if (::bannerAdView.isInitialized) {
            bannerAdView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun invokeObserverCallback(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun onPremiumStatusChanged(activity: DailyHoroscopeActivity, isPremium: Boolean): Any {
            if (isPremium) {
                // Hide ads for premium users
                activity.bannerAdView.visibility = View.GONE
            } else {
                // Show and load ads for free users
                activity.bannerAdView.visibility = View.VISIBLE
                activity.loadBannerAd()
            }
            return Unit
        }

        @JvmStatic
        fun onBackButtonClicked(activity: DailyHoroscopeActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onShareButtonClicked(activity: DailyHoroscopeActivity, view: View) {
            activity.shareHoroscope()
        }
    }
}
