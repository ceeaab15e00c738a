/*
 * A Function1 that captures no object. The selector picks one static helper across several
 * classes, casts the argument to that helper's parameter type, and returns the helper's result.
 */
package com.zalvotec.luckysphere;

import com.android.billingclient.api.Purchase;

import java.util.List;

import kotlin.Pair;

public final class StaticFunctionAdapter implements kotlin.jvm.functions.Function1 {
    public final int selector;

    public StaticFunctionAdapter(int selector) {
        this.selector = selector;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Selectors 0 to 2 expect a DayLuckScore or a Pair, and 3 and 4 expect Lists. Any value
        // above 4 or below 0 casts the argument to a single Purchase.
        switch (this.selector) {
            case 0:
                return LuckyCalendarHelper.toWeekdayLabel((DayLuckScore) obj);
            case 1:
                return LuckyNumbersActivity.formatMostFrequentPair((Pair) obj);
            case 2:
                return LuckyNumbersActivity.formatLeastFrequentPair((Pair) obj);
            case 3:
                return SubscriptionViewModel.ignoreProductDetailsList((List) obj);
            case 4:
                return SubscriptionViewModel.ignorePurchaseList((List) obj);
            default:
                return SubscriptionViewModel.ignorePurchase((Purchase) obj);
        }
    }
}
