/*
 * Implements LiveData's Observer once for many screens: each instance pairs an int code with a
 * Kotlin Function1, and every emitted value is passed with that callback to the static helper
 * whose code matches. The helpers sit on DailyHoroscopeActivity, DailyLuckyNumberActivity,
 * LuckyCalendarActivity, LuckyColorActivity, LuckyNumbersActivity, MainActivity and
 * SubscriptionViewModel, so adding an observer means choosing an unused code and adding its case.
 */
package com.zalvotec.luckysphere;

import androidx.lifecycle.Observer;

/**
 * Observer wrapper that routes to various callbacks with different argument types.
 */
public final class ObserverRouter implements Observer {
    /**
     * Fixed code selecting the helper; codes 0 through 20 are matched explicitly.
     */
    public final int type;
    /**
     * Handed, together with the new value, to the chosen helper; this class never calls it
     * directly.
     */
    public final kotlin.jvm.functions.Function1 callback;

    public ObserverRouter(int type, kotlin.jvm.functions.Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        // The value arrives untyped, so each helper has to accept whatever its LiveData emits.
        // Codes 6 to 14 all belong to LuckyNumbersActivity and 16 to 20 to SubscriptionViewModel;
        // any code above 20 or below 0 reaches onAcknowledgedPurchase instead of throwing.
        switch (type) {
            case 0:
                DailyHoroscopeActivity.invokeObserverCallback(callback, value);
                break;
            case 1:
                DailyLuckyNumberActivity.onPremiumChanged(callback, value);
                break;
            case 2:
                LuckyCalendarActivity.invokeWeeklyObserver(callback, value);
                break;
            case 3:
                LuckyCalendarActivity.invokeMonthlyObserver(callback, value);
                break;
            case 4:
                LuckyCalendarActivity.invokePeriodObserver(callback, value);
                break;
            case 5:
                LuckyColorActivity.invokeCallback(callback, value);
                break;
            case 6:
                LuckyNumbersActivity.invokePremiumCallback(callback, value);
                break;
            case 7:
                LuckyNumbersActivity.invokeMegaMillionsCallback(callback, value);
                break;
            case 8:
                LuckyNumbersActivity.invokeBonusCallback(callback, value);
                break;
            case 9:
                LuckyNumbersActivity.invokeLatestNumbersCallback(callback, value);
                break;
            case 10:
                LuckyNumbersActivity.invokePowerballBonusCallback(callback, value);
                break;
            case 11:
                LuckyNumbersActivity.invokePowerballCallback(callback, value);
                break;
            case 12:
                LuckyNumbersActivity.invokeLastGeneratedCallback(callback, value);
                break;
            case 13:
                LuckyNumbersActivity.invokeAnalyticsCallback(callback, value);
                break;
            case 14:
                LuckyNumbersActivity.invokeMegaMillionsSet2Callback(callback, value);
                break;
            case 15:
                MainActivity.invokeCallback(callback, value);
                break;
            case 16:
                SubscriptionViewModel.onProductDetailsObserverRemoved(callback, value);
                break;
            case 17:
                SubscriptionViewModel.onAcknowledgedObserverRemoved(callback, value);
                break;
            case 18:
                SubscriptionViewModel.onPurchaseObserverRemoved(callback, value);
                break;
            case 19:
                SubscriptionViewModel.onProductDetailsChanged(callback, value);
                break;
            case 20:
                SubscriptionViewModel.onPurchaseUpdated(callback, value);
                break;
            default:
                SubscriptionViewModel.onAcknowledgedPurchase(callback, value);
                break;
        }
    }
}
