/*
 * Runs the premium path end to end. It covers a free start with a banner and a cancelled upgrade,
 * and a paid purchase that turns premium on in the view model, on the screen and in the stored
 * user. It also covers a rewarded ad that unlocks a second Powerball set. Every test starts with a
 * stored profile from @Before and closes the database afterwards. SubscriptionViewModel is taken
 * from the activity's ViewModelProvider, so the test works on the instance the screen uses. Its
 * private billingClientWrapper and userProfileViewModel are reached by reflection through field,
 * and billing outcomes are read from the BillingClientWrapper log tag through logged.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.storeProfile;
import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The premium path against the billing and ads stand-ins (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void registerProfile() {
        // The lucky numbers screen finishes without a profile, so every test stores one first.
        storeProfile("Ann", "1990-05-15");
    }

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    @Test
    public void unpaidStartShowsBannerAndUpgradeFlowEndsUnpaid() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // MainActivity's subscriptionViewModel is read as a field of the activity; the banner
            // check waits until the user is known to be free.
            waitUntil(() -> Boolean.FALSE.equals(activity.subscriptionViewModel.isPremium().getValue()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());
        }
        try (ActivityController<LuckyNumbersActivity> controller = Robolectric.buildActivity(LuckyNumbersActivity.class).setup()) {
            LuckyNumbersActivity activity = controller.get();
            SubscriptionViewModel subscription = subscriptionOf(activity);
            // Product details load asynchronously; premium_monthly is the subscription product the
            // upgrade offers.
            waitUntil(() -> subscription.getProductDetails().getValue() != null);
            assertEquals("premium_monthly", subscription.getProductDetails().getValue().getProductId());
            assertEquals(Boolean.FALSE, subscription.isPremium().getValue());
            assertEquals(View.GONE, activity.findViewById(R.id.generatePowerballSet2Button).getVisibility());

            activity.findViewById(R.id.upgradeButton).performClick();
            // The upgrade button opens a dialog, and its positive button starts the purchase.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            Button upgradeNow = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Upgrade Now", upgradeNow.getText().toString());
            upgradeNow.performClick();

            // The flow first logs a launch with OK and later ends with USER_CANCELED; waiting for
            // the later cancel message means the launch message is already logged when it is
            // checked.
            waitUntil(() -> logged("Purchase not completed: " + BillingClient.BillingResponseCode.USER_CANCELED));
            assertTrue(logged("Purchase flow launched: " + BillingClient.BillingResponseCode.OK));
            // A cancelled purchase leaves the user free, with the banner still showing.
            assertEquals(Boolean.FALSE, subscription.isPremium().getValue());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());
        }
    }

    @Test
    public void paidPurchaseTurnsPremiumOnAndUpdatesStoredProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserProfileViewModel profiles = new UserProfileViewModel(app);
        // The saved user row is checked as non-premium further down, so the purchase visibly
        // changes it.
        profiles.saveUserProfile("Ann", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("1990-05-15"), false, null);
        waitUntil(() -> "Profile saved successfully.".equals(profiles.getSaveProfileMessage().getValue()));
        LiveData<User> stored = AppDatabase.getDatabase(app).userDao().getLatestUser();
        Observer<User> keepObserved = user -> { };
        // A no-op forever observer keeps the LiveData active so getValue keeps following the
        // database; finally removes it even when an assertion fails.
        stored.observeForever(keepObserved);

        try (ActivityController<LuckyNumbersActivity> controller = Robolectric.buildActivity(LuckyNumbersActivity.class).setup()) {
            LuckyNumbersActivity activity = controller.get();
            SubscriptionViewModel subscription = subscriptionOf(activity);
            waitUntil(() -> Boolean.FALSE.equals(subscription.isPremium().getValue()));
            // The view model's own profile LiveData is reached by reflection and awaited, so the
            // purchase below is handled after that view model has loaded the user.
            LiveData<User> profile = ((UserProfileViewModel) field(subscription, "userProfileViewModel")).getLatestUserProfile();
            waitUntil(() -> profile.getValue() != null);
            waitUntil(() -> stored.getValue() != null && !stored.getValue().isPremium());

            // The one way to pay: test code hands the wrapper's listener a purchased Purchase
            BillingClientWrapper wrapper = (BillingClientWrapper) field(subscription, "billingClientWrapper");
            // The listener receives an OK result with one PURCHASED purchase of premium_monthly;
            // the token is a fixed test value.
            BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
            Purchase purchase = new Purchase(List.of("premium_monthly"), Purchase.PurchaseState.PURCHASED, "test-token", false);
            // A new BillingEventListener around the same wrapper delivers the update, so the
            // result reaches the view model the screen observes.
            new BillingEventListener(wrapper).onPurchasesUpdated(ok, List.of(purchase));

            // Activation ends with the billing message; after it, premium is TRUE, both second-set
            // buttons show and the banner is hidden.
            waitUntil(() -> "Premium subscription activated!".equals(subscription.getBillingMessage().getValue()));
            assertEquals(Boolean.TRUE, subscription.isPremium().getValue());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.generatePowerballSet2Button).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.generateMegaMillionsSet2Button).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.bannerAdView).getVisibility());
            // The stored row turns premium too, but asynchronously, so it is polled.
            waitUntil(() -> stored.getValue().isPremium());

            activity.findViewById(R.id.generatePowerballSet2Button).performClick();
            // A premium user's second-set click generates at once and confirms with a toast.
            assertEquals("Premium Powerball Set Generated! 🎯", ShadowToast.getTextOfLatestToast());
        } finally {
            stored.removeObserver(keepObserved);
        }
    }

    @Test
    public void rewardedAdUnlocksBonusSet() throws Exception {
        try (ActivityController<LuckyNumbersActivity> controller = Robolectric.buildActivity(LuckyNumbersActivity.class).setup()) {
            LuckyNumbersActivity activity = controller.get();
            SubscriptionViewModel subscription = subscriptionOf(activity);
            LuckyNumberViewModel numbers = new ViewModelProvider(activity).get(LuckyNumberViewModel.class);
            waitUntil(() -> Boolean.FALSE.equals(subscription.isPremium().getValue()));
            shadowOf(Looper.getMainLooper()).idle(); // the rewarded ad's load answers

            // A free user sees the watch-ad label on the extra numbers button.
            Button extra = activity.findViewById(R.id.generateExtraNumbersButton);
            assertEquals("🎁 WATCH AD FOR EXTRA NUMBERS", extra.getText().toString());
            extra.performClick();

            // The rewarded flow fills the second Powerball set in LuckyNumberViewModel, which the
            // test waits for.
            waitUntil(() -> numbers.getPowerballNumbersSet2().getValue() != null);
            assertEquals("Bonus numbers unlocked! 🎁", ShadowToast.getTextOfLatestToast());
            assertEquals(6, numbers.getPowerballNumbersSet2().getValue().size());
        }
    }

    private static SubscriptionViewModel subscriptionOf(LuckyNumbersActivity activity) {
        return new ViewModelProvider(activity).get(SubscriptionViewModel.class);
    }

    /**
     * Reads a private field by name, looking only on the object's own class: getDeclaredField does
     * not search superclasses and throws NoSuchFieldException for inherited fields.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * True when any entry logged under the BillingClientWrapper tag has exactly this message.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("BillingClientWrapper").stream().anyMatch(item -> message.equals(item.msg));
    }
}
