/*
 * Shows a lucky number for a registered user. It reads the stored birth date from the
 * "UserProfile" preferences, parses it as yyyy-MM-dd and passes it to ZodiacHelper. onCreate first
 * checks that both a name and a birth date are stored, and closes the activity before any layout
 * or view is set up if either is missing. The subscription view model's premium flag is observed,
 * so the banner ad is shown and requested only while the user is not premium and is hidden
 * otherwise. The same number generation runs once on start and again on every button press.
 */
package com.zalvotec.luckysphere;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Daily Lucky Number activity.
 * 
 * Displays the user's lucky number derived from their birth date.
 * Shows a banner ad for non-premium users.
 */
public final class DailyLuckyNumberActivity extends AppCompatActivity {
    
    private final String TAG = "DailyLuckyNumberActivity";
    
    // UI components
    private TextView luckyNumberTextView;
    private TextView digitCountTextView;
    private Button showNumberButton;
    
    // Ads
    private AdView bannerAdView;
    
    // ViewModel
    private SubscriptionViewModel subscriptionViewModel;

    /**
     * Initialize the activity and set up the UI.
     * 
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check if user is registered
        if (!isUserRegistered()) {
            // Returning here before setContentView leaves every view field unassigned, which is
            // why onDestroy checks the banner for null.
            finish();
            return;
        }
        
        setContentView(R.layout.activity_daily_lucky_number);
        
        // Initialize ViewModel
        subscriptionViewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);
        
        // Initialize views
        luckyNumberTextView = findViewById(R.id.luckyNumberTextView);
        digitCountTextView = findViewById(R.id.digitCountTextView);
        showNumberButton = findViewById(R.id.showNumberButton);
        bannerAdView = findViewById(R.id.bannerAdView);
        
        // Initialize ads
        initializeAds();
        
        // Generate the lucky number first
        generateDailyLuckyNumber();
        
        // Show number button regenerates the lucky number
        showNumberButton.setOnClickListener(new LuckyNumberClickListener(this, 0));
        
        // Back button
        findViewById(R.id.backButton).setOnClickListener(new LuckyNumberClickListener(this, 1));
    }
    
    static void onGenerateClick(DailyLuckyNumberActivity activity, View v) {
        activity.generateDailyLuckyNumber();
    }
    
    static void onBackClick(DailyLuckyNumberActivity activity, View v) {
        activity.finish();
    }
    
    /**
     * Generate the lucky number based on the user's birth date.
     * 
     * Uses ZodiacHelper to calculate the number.
     */
    private void generateDailyLuckyNumber() {
        // Uses the same preferences file and key that isUserRegistered checks, so a user who
        // passed that check normally reaches the parse branch.
        SharedPreferences prefs = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String birthDate = prefs.getString("birthDate", null);
        
        if (birthDate != null) {
            // A stored value such as "1990-05-17" parses. Text that does not start in this form
            // makes parse throw, and the catch below turns that into an error message.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date birth = sdf.parse(birthDate);
                if (birth != null) {
                    int luckyNumber = ZodiacHelper.INSTANCE.getLuckyNumber(birth);
                    // The digit count comes from the decimal string, so 7 gives 1 and 22 gives 2.
                    // A negative number would also count its minus sign.
                    int digitCount = String.valueOf(luckyNumber).length();
                    
                    // Display the number and how many digits it has
                    luckyNumberTextView.setText(String.valueOf(luckyNumber));
                    digitCountTextView.setText("Digit(s): " + digitCount);
                }
            } catch (Exception e) {
                // Every failure is reported the same way, whether it is a parse error or an
                // exception thrown inside ZodiacHelper, and the user is asked for the birth date.
                luckyNumberTextView.setText("Error");
                digitCountTextView.setText("Please set your birth date");
            }
        } else {
            // Reached only when the birth date was removed after onCreate, because a user without
            // one never gets past the registration check.
            luckyNumberTextView.setText("...");
            digitCountTextView.setText("Please set your birth date first");
        }
    }
    
    /**
     * Show or hide the banner ad based on subscription status.
     * 
     * Shows banner ads for non-premium users.
     */
    private void initializeAds() {
        // Show banner ad if not premium
        subscriptionViewModel.isPremium().observe(this, new ObserverRouter(1, new BooleanCallbackRouter(this, 1)));
    }
    
    static void onPremiumChanged(Function1 callback, Object value) {
        callback.invoke(value);
    }
    
    static Unit updateBannerVisibility(DailyLuckyNumberActivity activity, Boolean isPremium) {
        // The observer runs again each time the premium value changes while the activity is
        // active. A switch to premium therefore hides the banner without restarting the
        // screen.
        if (!isPremium) {
            activity.bannerAdView.setVisibility(View.VISIBLE);
            // Each switch back to non-premium sends a new ad request.
            activity.loadBannerAd();
        } else {
            activity.bannerAdView.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }
    
    /**
     * Check if user is registered.
     * 
     * @return true if user has set name and birth date, false otherwise
     */
    private boolean isUserRegistered() {
        SharedPreferences prefs = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String name = prefs.getString("name", null);
        String birthDate = prefs.getString("birthDate", null);
        // Only null counts as missing, so an empty stored string still passes as set.
        return name != null && birthDate != null;
    }
    
    /**
     * Load the banner ad for non-premium users.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        
        // The listener is attached after the request has been sent, and none of its callbacks
        // change any state.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad loaded successfully
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load
            }

            @Override
            public void onAdClicked() {
                // Ad clicked
            }
        });
    }
    
    @Override
    public void onDestroy() {
        // The ad view is not set when onCreate finished early for an unregistered user
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
