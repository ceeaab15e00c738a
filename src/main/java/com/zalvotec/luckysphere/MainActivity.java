/*
 * Runs the home screen: it keeps a name and birth date in the "UserProfile" shared preferences,
 * shows the matching zodiac sign, and opens four feature screens only while both values are
 * stored. onCreate schedules a daily alarm, starts the ads SDK, gets the two view models, then
 * binds views and listeners before loading the stored profile. Saving validates the form, commits
 * the preferences, hands the data to UserProfileViewModel and swaps the setup card for the feature
 * cards; loading on start makes the same swap from stored values. The premium flag from
 * SubscriptionViewModel decides whether the banner and interstitials are loaded and shown, with an
 * interstitial shown at most on every third feature opened.
 */
package com.zalvotec.luckysphere;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The view fields are filled once by initializeViews and used later without null checks, so they
 * must be set before any listener, loader or ad method runs.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Counts feature opens by non-premium users. It lives only in this instance and starts at zero
     * each time the activity is created.
     */
    private int adClickCount;
    private AdView bannerAdView;
    private TextView birthDateDisplayTextView;
    private TextInputEditText birthDateEditText;
    private View dailyHoroscopeCard;
    private View dailyLuckyNumberCard;
    private View generateLotteryCard;
    /**
     * Holds the loaded interstitial, or null while none is ready. It is set by the load callback
     * and cleared after dismissal or a failure, so showInterstitialAd does nothing until a new ad
     * loads.
     */
    InterstitialAd interstitialAd;
    private View luckyColorCard;
    private TextInputEditText nameEditText;
    private CardView profileSetupCard;
    private MaterialButton saveProfileButton;
    /**
     * Null until the user picks a date or a stored date is parsed. saveUserProfile refuses to save
     * while it is null, and showDatePicker opens on it.
     */
    private Date selectedBirthDate;
    SubscriptionViewModel subscriptionViewModel;
    private TextView userNameTextView;
    private UserProfileViewModel userProfileViewModel;
    private TextView zodiacDateRangeTextView;
    private TextView zodiacEmojiTextView;
    private TextView zodiacSignTextView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Any exception from building the helper or setting the alarm is swallowed, so onCreate
        // always goes on to set up the rest of the screen.
        scheduleDailyNotification();
        MobileAds.initialize(this, new AdsInitializationListener());
        // Both view models must exist before initializeAds and observeSubscriptionStatus observe
        // isPremium, and before saveUserProfile hands the profile to userProfileViewModel.
        this.userProfileViewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        this.subscriptionViewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);
        // findViewById only works after setContentView has inflated the layout, so this call must
        // follow it.
        initializeViews();
        setupClickListeners();
        // Decides which card is visible. If no complete profile is stored, it shows the welcome
        // texts and the setup card.
        loadUserProfile();
        initializeAds();
        observeSubscriptionStatus();
    }

    private void scheduleDailyNotification() {
        try {
            new NotificationHelper(this);
            // Daily broadcast to NotificationReceiver at the next 9:00. Setting it again on each
            // start replaces the earlier alarm, since the PendingIntent is the same.
            Calendar firstTime = Calendar.getInstance();
            firstTime.set(Calendar.HOUR_OF_DAY, 9);
            firstTime.set(Calendar.MINUTE, 0);
            // Worked case: at 14:30, today's 9:00 has already passed, so the first trigger moves
            // to tomorrow at 9:00. At 8:00 it stays today.
            if (firstTime.getTimeInMillis() < System.currentTimeMillis()) {
                firstTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Request code 0 and an intent with no extras identify this alarm. FLAG_IMMUTABLE is
            // required for PendingIntents on newer Android versions.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC, firstTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private final void initializeViews() {
        this.zodiacEmojiTextView = findViewById(R.id.zodiacEmojiTextView);
        this.zodiacSignTextView = findViewById(R.id.zodiacSignTextView);
        this.userNameTextView = findViewById(R.id.userNameTextView);
        this.birthDateDisplayTextView = findViewById(R.id.birthDateDisplayTextView);
        this.zodiacDateRangeTextView = findViewById(R.id.zodiacDateRangeTextView);
        this.profileSetupCard = findViewById(R.id.profileSetupCard);
        this.nameEditText = findViewById(R.id.nameEditText);
        this.birthDateEditText = findViewById(R.id.birthDateEditText);
        this.saveProfileButton = findViewById(R.id.saveProfileButton);
        this.dailyLuckyNumberCard = findViewById(R.id.dailyLuckyNumberCard);
        this.luckyColorCard = findViewById(R.id.luckyColorCard);
        this.generateLotteryCard = findViewById(R.id.generateLotteryCard);
        this.dailyHoroscopeCard = findViewById(R.id.dailyHoroscopeCard);
    }

    /**
     * Each listener receives this activity, and the label views and cards react only after
     * initializeViews has set them.
     */
    private final void setupClickListeners() {
        this.birthDateDisplayTextView.setOnClickListener(new MainClickListener(this, 0));
        this.birthDateEditText.setOnClickListener(new MainClickListener(this, 1));
        // Only gaining focus clears the error. Losing focus leaves the field's error as it is.
        this.nameEditText.setOnFocusChangeListener((view, hasFocus) -> onNameFocusChanged(this, view, hasFocus));
        this.saveProfileButton.setOnClickListener(new MainClickListener(this, 2));
        this.dailyLuckyNumberCard.setOnClickListener(new MainClickListener(this, 3));
        this.luckyColorCard.setOnClickListener(new MainClickListener(this, 4));
        this.generateLotteryCard.setOnClickListener(new MainClickListener(this, 5));
        this.dailyHoroscopeCard.setOnClickListener(new MainClickListener(this, 6));
    }

    /**
     * Shows the setup card with the stored name filled in. The feature cards keep their current
     * visibility.
     */
    static void openProfileSetup(MainActivity mainActivity, View view) {
        mainActivity.showProfileSetup();
    }

    /**
     * Clears any earlier birth-date error before the dialog opens, so an old message does not stay
     * under a new choice.
     */
    static void openBirthDatePicker(MainActivity mainActivity, View view) {
        mainActivity.clearBirthDateError();
        mainActivity.showDatePicker();
    }

    private static void onNameFocusChanged(MainActivity mainActivity, View view, boolean hasFocus) {
        if (hasFocus) {
            mainActivity.nameEditText.setError(null);
        }
    }

    static void saveProfile(MainActivity mainActivity, View view) {
        mainActivity.saveUserProfile();
    }

    /**
     * The four open methods share this pattern: a registered user advances the ad counter,
     * possibly sees an interstitial, and the target screen starts. Anyone else gets a toast and
     * the setup card.
     */
    static void openDailyLuckyNumber(MainActivity mainActivity, View view) {
        if (mainActivity.isUserRegistered()) {
            mainActivity.showInterstitialAd();
            mainActivity.startActivity(new Intent(mainActivity, DailyLuckyNumberActivity.class));
            return;
        }
        mainActivity.showRegistrationPrompt();
    }

    static void openLuckyColor(MainActivity mainActivity, View view) {
        if (mainActivity.isUserRegistered()) {
            mainActivity.showInterstitialAd();
            mainActivity.startActivity(new Intent(mainActivity, LuckyColorActivity.class));
            return;
        }
        mainActivity.showRegistrationPrompt();
    }

    static void openLuckyNumbers(MainActivity mainActivity, View view) {
        if (mainActivity.isUserRegistered()) {
            mainActivity.showInterstitialAd();
            mainActivity.startActivity(new Intent(mainActivity, LuckyNumbersActivity.class));
            return;
        }
        mainActivity.showRegistrationPrompt();
    }

    static void openDailyHoroscope(MainActivity mainActivity, View view) {
        if (mainActivity.isUserRegistered()) {
            mainActivity.showInterstitialAd();
            mainActivity.startActivity(new Intent(mainActivity, DailyHoroscopeActivity.class));
            return;
        }
        mainActivity.showRegistrationPrompt();
    }

    /**
     * Checks only what was committed to preferences, not selectedBirthDate. A date that was picked
     * but never saved does not unlock features. saveUserProfile stores only a trimmed, non-empty
     * name.
     */
    private final boolean isUserRegistered() {
        // The "UserProfile" file and its "name" and "birthDate" keys are shared by every method
        // here.
        SharedPreferences sharedPreferences = getSharedPreferences("UserProfile", MODE_PRIVATE);
        return sharedPreferences.getString("name", null) != null && sharedPreferences.getString("birthDate", null) != null;
    }

    private final void showRegistrationPrompt() {
        Toast.makeText(this, "Please complete your registration first to access this feature", Toast.LENGTH_LONG).show();
        showProfileSetup();
    }

    private final void showProfileSetup() {
        this.profileSetupCard.setVisibility(View.VISIBLE);
        // An empty string is the default, so the field is cleared when no name is stored.
        this.nameEditText.setText(getSharedPreferences("UserProfile", MODE_PRIVATE).getString("name", ""));
    }

    /**
     * If the grandparent is not a TextInputLayout, nothing is cleared. If the view is detached,
     * the null parent throws, and the fallback clears the edit text's own error instead.
     */
    private final void clearBirthDateError() {
        try {
            // The edit text sits in a frame inside its TextInputLayout
            Object parent = this.birthDateEditText.getParent().getParent();
            TextInputLayout textInputLayout;
            if (parent instanceof TextInputLayout) {
                textInputLayout = (TextInputLayout) parent;
            } else {
                textInputLayout = null;
            }
            if (textInputLayout != null) {
                textInputLayout.setError(null);
            }
        } catch (Exception e) {
            this.birthDateEditText.setError(null);
        }
    }

    /**
     * The checks run in order: name, then date present, then date not in the future. The first
     * failing check reports its error and the later ones don't run. Worked case: "  A B  " is
     * trimmed to "A B" and passes.
     */
    private final void saveUserProfile() {
        String name = StringsKt.trim(String.valueOf(this.nameEditText.getText())).toString();
        if (name.length() == 0) {
            // Focus first: the name field's focus listener clears its error.
            this.nameEditText.requestFocus();
            this.nameEditText.setError("Please enter your name");
        } else if (this.selectedBirthDate == null) {
            // The error goes on the TextInputLayout when the grandparent is one. Otherwise it goes
            // on the edit text and is also shown as a toast.
            try {
                Object parent = this.birthDateEditText.getParent().getParent();
                TextInputLayout textInputLayout = null;
                if (parent instanceof TextInputLayout) {
                    textInputLayout = (TextInputLayout) parent;
                }
                if (textInputLayout != null) {
                    textInputLayout.setError("Please select your birth date");
                } else {
                    this.birthDateEditText.setError("Please select your birth date");
                    Toast.makeText(this, "Please select your birth date", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                this.birthDateEditText.setError("Please select your birth date");
                Toast.makeText(this, "Please select your birth date", Toast.LENGTH_LONG).show();
            }
        } else {
            Date date = this.selectedBirthDate;
            // Picking today passes this check. The calendar keeps the time of day from when the
            // dialog opened, or midnight for a parsed stored date, and both are earlier than now.
            if (date.after(new Date())) {
                try {
                    Object parent = this.birthDateEditText.getParent().getParent();
                    TextInputLayout textInputLayout = null;
                    if (parent instanceof TextInputLayout) {
                        textInputLayout = (TextInputLayout) parent;
                    }
                    if (textInputLayout != null) {
                        textInputLayout.setError("Birth date cannot be in the future");
                    } else {
                        this.birthDateEditText.setError("Birth date cannot be in the future");
                        Toast.makeText(this, "Birth date cannot be in the future", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    this.birthDateEditText.setError("Birth date cannot be in the future");
                    Toast.makeText(this, "Birth date cannot be in the future", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    SharedPreferences.Editor edit = getSharedPreferences("UserProfile", MODE_PRIVATE).edit();
                    edit.putString("name", name);
                    // The stored pattern is yyyy-MM-dd, which loadUserProfile parses with the same
                    // pattern, so the two must change together. The on-screen dd/MM/yyyy form is
                    // kept separate.
                    String birthDateText = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this.selectedBirthDate);
                    edit.putString("birthDate", birthDateText);
                    // commit writes synchronously and reports success. Only on true is the view
                    // model told and the screen switched. On false the form stays filled so the
                    // user can retry.
                    if (edit.commit()) {
                        Date savedDate = this.selectedBirthDate;
                        this.userProfileViewModel.saveUserProfile(name, savedDate, false, null);
                        updateZodiacDisplay(name, savedDate);
                        hideProfileSetup();
                        showFeatureCards();
                        Toast.makeText(this, "Welcome to LuckySphere, " + name + "! \ud83c\udf1f", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(this, "Failed to save profile. Please try again.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Error saving profile: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private final void hideProfileSetup() {
        this.profileSetupCard.setVisibility(View.GONE);
    }

    private final void hideFeatureCards() {
        this.dailyLuckyNumberCard.setVisibility(View.GONE);
        this.luckyColorCard.setVisibility(View.GONE);
        this.generateLotteryCard.setVisibility(View.GONE);
        this.dailyHoroscopeCard.setVisibility(View.GONE);
    }

    private final void showFeatureCards() {
        this.dailyLuckyNumberCard.setVisibility(View.VISIBLE);
        this.luckyColorCard.setVisibility(View.VISIBLE);
        this.generateLotteryCard.setVisibility(View.VISIBLE);
        this.dailyHoroscopeCard.setVisibility(View.VISIBLE);
    }

    /**
     * Both keys must be present, or the registration screen is shown.
     */
    private final void loadUserProfile() {
        SharedPreferences sharedPreferences = getSharedPreferences("UserProfile", MODE_PRIVATE);
        String name = sharedPreferences.getString("name", null);
        String birthDateString = sharedPreferences.getString("birthDate", null);
        if (name == null || birthDateString == null) {
            showRegistrationRequired();
            return;
        }
        try {
            // A string that doesn't match throws a ParseException, which the catch turns into the
            // registration screen. Parsing is lenient by default, so a day like 2000-02-30 rolls
            // over to 2000-03-01 instead of failing.
            Date birthDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthDateString);
            if (birthDate != null) {
                this.selectedBirthDate = birthDate;
                updateZodiacDisplay(name, birthDate);
                hideProfileSetup();
                showFeatureCards();
                return;
            }
            showRegistrationRequired();
        } catch (Exception e) {
            showRegistrationRequired();
        }
    }

    /**
     * Puts the screen into its unregistered state: the feature cards are hidden, the setup card
     * shows the stored name if any, and the header labels hold prompts in place of zodiac data.
     */
    private final void showRegistrationRequired() {
        hideFeatureCards();
        showProfileSetup();
        this.zodiacEmojiTextView.setText("\ud83d\udc4b");
        this.zodiacSignTextView.setText("WELCOME");
        this.userNameTextView.setText("Please register to get started");
        this.birthDateDisplayTextView.setText("Complete your profile below");
        this.zodiacDateRangeTextView.setText("Enter your name and birth date to unlock all features");
    }

    private final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        Date date = this.selectedBirthDate;
        if (date != null) {
            calendar.setTime(date);
        }
        // MONTH is zero-based, as the picker expects. The dialog opens on the saved date, or on
        // today when none is set.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                new DateSetListener(calendar, this, 0),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The maximum of now blocks future days in the dialog itself. saveUserProfile still checks
        // the date again.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        Calendar minDate = Calendar.getInstance();
        // The earliest selectable date is exactly 100 years before today.
        minDate.add(Calendar.YEAR, -100);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        // Both dialogs receive the same calendar instance, and both get the same 100-year minimum
        // and today maximum.
        try {
            datePickerDialog.show();
        } catch (Exception e) {
            // Fall back to the default dialog theme
            DatePickerDialog fallbackDialog = new DatePickerDialog(this,
                    new DateSetListener(calendar, this, 1),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            fallbackDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            fallbackDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
            fallbackDialog.show();
        }
    }

    /**
     * Only year, month and day change. The calendar's time of day stays as it was. Worked case:
     * year 1990, month 4, day 12 displays as 12/05/1990, because month is zero-based. Nothing is
     * stored until saveUserProfile runs.
     */
    static void onBirthDateSet(Calendar calendar, MainActivity mainActivity, DatePicker datePicker, int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        mainActivity.selectedBirthDate = calendar.getTime();
        String birthDateText = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
        mainActivity.birthDateEditText.setText(birthDateText);
        // Only the edit text's own error is cleared here, not one set on its TextInputLayout.
        mainActivity.birthDateEditText.setError(null);
    }

    /**
     * Does the same as onBirthDateSet, for the fallback dialog created when the themed one fails
     * to show.
     */
    static void onBirthDateSetFallback(Calendar calendar, MainActivity mainActivity, DatePicker datePicker, int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        mainActivity.selectedBirthDate = calendar.getTime();
        String birthDateText = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
        mainActivity.birthDateEditText.setText(birthDateText);
        mainActivity.birthDateEditText.setError(null);
    }

    /**
     * ZodiacHelper supplies the sign's symbol, name and date range. Uppercasing with Locale.ROOT
     * keeps the result the same on every device locale, avoiding rules such as the Turkish dotted
     * i.
     */
    private final void updateZodiacDisplay(String name, Date date) {
        ZodiacHelper.ZodiacSign zodiacSign = ZodiacHelper.INSTANCE.getZodiacSign(date);
        this.userNameTextView.setText("Hello, " + name + "!");
        this.zodiacEmojiTextView.setText(zodiacSign.getEmoji());
        String displayName = zodiacSign.getDisplayName();
        this.zodiacSignTextView.setText(displayName.toUpperCase(Locale.ROOT));
        this.zodiacDateRangeTextView.setText(zodiacSign.getDateRange());
        // The birth date is shown in dd/MM/yyyy, followed by a symbol.
        this.birthDateDisplayTextView.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date) + " \u270f\ufe0f");
    }

    private final void initializeAds() {
        // The banner view is looked up here rather than in initializeViews, so it is only set once
        // this method has run.
        this.bannerAdView = findViewById(R.id.bannerAdView);
        this.subscriptionViewModel.isPremium().observe(this, new ObserverRouter(15, new BooleanCallbackRouter(this, 2)));
    }

    /**
     * Passes the value to the Kotlin function and discards its result.
     */
    static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /**
     * True hides the banner and loads nothing. False makes the banner visible and requests a new
     * banner and a new interstitial each time the value arrives. The Unit return fits the Kotlin
     * Function1 shape.
     */
    static Unit onAdsPremiumChanged(MainActivity mainActivity, Boolean isPremium) {
        if (isPremium.booleanValue()) {
            mainActivity.bannerAdView.setVisibility(View.GONE);
        } else {
            mainActivity.bannerAdView.setVisibility(View.VISIBLE);
            mainActivity.loadBannerAd();
            mainActivity.loadInterstitialAd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The listener is attached after the request starts, and each of its callbacks does nothing
     * with the event.
     */
    private final void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.bannerAdView.loadAd(adRequest);
        this.bannerAdView.setAdListener(new AdListener() {
            public void onAdClicked() {
            }

            public void onAdClosed() {
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadAdError.getMessage();
            }

            public void onAdImpression() {
            }

            public void onAdLoaded() {
            }

            public void onAdOpened() {
            }
        });
    }

    /**
     * Loading is asynchronous, and the result reaches the interstitialAd field only through
     * onAdLoaded. The ad unit id comes from a string resource.
     */
    final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ad_interstitial_unit_id), adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MainActivity.this.interstitialAd = interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdClicked() {
                        }

                        public void onAdDismissedFullScreenContent() {
                            // The field is cleared first, so showInterstitialAd finds no ad while
                            // the next one loads.
                            MainActivity.this.interstitialAd = null;
                            // Preload the next interstitial unless the user is premium
                            if (!Boolean.TRUE.equals(MainActivity.this.subscriptionViewModel.isPremium().getValue())) {
                                MainActivity.this.loadInterstitialAd();
                            }
                        }

                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            adError.getMessage();
                            MainActivity.this.interstitialAd = null;
                        }

                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }
            }

            // Nothing here retries after a failure. A new load starts only when the premium flag
            // arrives as false again, or when a later shown ad is dismissed.
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadAdError.getMessage();
                MainActivity.this.interstitialAd = null;
            }
        });
    }

    /**
     * A null premium value counts as not premium. Worked case: opens 1 and 2 only raise the
     * counter, and open 3 shows the ad if one is loaded. If none is loaded at 3, the next chance
     * comes at 6.
     */
    private final void showInterstitialAd() {
        if (!Boolean.TRUE.equals(this.subscriptionViewModel.isPremium().getValue())) {
            // Show an interstitial on every third feature opened
            int count = ++this.adClickCount;
            if (count % 3 == 0) {
                InterstitialAd loadedAd = this.interstitialAd;
                if (loadedAd != null) {
                    loadedAd.show(this);
                }
            }
        }
    }

    static void onAdsInitialized(InitializationStatus initializationStatus) {
        // Nothing to do once the ads SDK is ready
    }

    /**
     * Attaches two observers tied to this activity's lifecycle: one for the premium flag and one
     * for billing messages.
     */
    private final void observeSubscriptionStatus() {
        this.subscriptionViewModel.isPremium().observe(this, new ObserverAdapter(this, 0));
        this.subscriptionViewModel.getBillingMessage().observe(this, new ObserverAdapter(this, 1));
    }

    /**
     * Toasts on each true value delivered. LiveData sends the current value when an observer
     * becomes active, so a premium user sees it each time the activity starts.
     */
    static void onPremiumStatusChanged(MainActivity mainActivity, Boolean isPremium) {
        if (isPremium.booleanValue()) {
            Toast.makeText(mainActivity, "Welcome Premium User!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty messages are skipped. The message must be non-null, since length() is called on it.
     */
    static void showBillingMessage(MainActivity mainActivity, String message) {
        if (message.length() > 0) {
            Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the settings item is handled here. Every other item goes to the default handling.
        if (menuItem.getItemId() != R.id.action_settings) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
