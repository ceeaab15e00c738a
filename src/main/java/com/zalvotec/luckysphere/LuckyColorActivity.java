/*
 * Shows a lucky color worked out from the birth date saved in the "UserProfile" preferences, with
 * a banner ad below it. onCreate closes the screen at once unless both a name and a birth date are
 * stored. Otherwise it binds the views, observes the premium status from SubscriptionViewModel,
 * and fills in the color. onPremiumStatusChanged hides the banner for premium users, and for
 * everyone else shows it and requests an ad. The back button closes the screen.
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

public final class LuckyColorActivity extends AppCompatActivity {

    private SubscriptionViewModel subscriptionViewModel;
    private TextView luckyColorTextView;
    private AdView bannerAdView;

    private final String TAG = "LuckyColorActivity";

    /**
     * The saved date must match yyyy-MM-dd, for example "1990-04-15". A string that fails to parse
     * shows "ERROR", and a missing one shows "SET BIRTH DATE". Any exception thrown inside
     * ZodiacHelper also ends in the ERROR branch.
     */
    private void generateLuckyColor() {
        SharedPreferences prefs = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String birthDateString = prefs.getString("birthDate", null);

        if (birthDateString != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date birthDate = sdf.parse(birthDateString);
                if (birthDate != null) {
                    String luckyColor = ZodiacHelper.INSTANCE.getLuckyColor(birthDate);
                    luckyColorTextView.setText(luckyColor);
                }
            } catch (Exception e) {
                luckyColorTextView.setText("ERROR");
            }
        } else {
            luckyColorTextView.setText("SET BIRTH DATE");
        }
    }

    private void initializeAds() {
        // This activity is passed as the lifecycle owner of the observer.
        subscriptionViewModel.isPremium().observe(this, new ObserverRouter(5, new BooleanCallbackRouter(this, 3)));
    }

    static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /**
     * GONE is used for premium users so the hidden banner takes no layout space. Each non-premium
     * value shows the banner and sends a fresh ad request.
     */
    static Unit onPremiumStatusChanged(LuckyColorActivity activity, Boolean isPremium) {
        if (isPremium) {
            activity.bannerAdView.setVisibility(View.GONE);
        } else {
            activity.bannerAdView.setVisibility(View.VISIBLE);
            activity.loadBannerAd();
        }
        return Unit.INSTANCE;
    }

    private boolean isUserRegistered() {
        SharedPreferences prefs = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String name = prefs.getString("name", null);
        String birthDate = prefs.getString("birthDate", null);
        // Empty strings still count as present. The check fails only when a key is missing.
        return name != null && birthDate != null;
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        // The listener is attached after loadAd, and all three callbacks have empty bodies. Load
        // results and clicks therefore have no effect here.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This check runs before setContentView, so an unregistered user's screen closes without
        // inflating the layout or touching the ad view.
        if (!isUserRegistered()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_lucky_color);

        subscriptionViewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);

        luckyColorTextView = findViewById(R.id.luckyColorTextView);
        bannerAdView = findViewById(R.id.bannerAdView);

        // Both views must be found first, because initializeAds and generateLuckyColor use the
        // fields set just above.
        initializeAds();
        generateLuckyColor();

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new ActivityClickListener(this, 2));
    }

    static void onBackClicked(LuckyColorActivity activity, View v) {
        activity.finish();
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
