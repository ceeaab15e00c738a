/*
 * Lets one Kotlin Function1 class stand in for several observation callbacks of
 * LuckyNumbersActivity. The selector picks which static handler receives the emitted value. The
 * value is cast to that handler's parameter type, and the handler's return value becomes the
 * function's result.
 */
package com.zalvotec.luckysphere;

import java.util.List;

import kotlin.Pair;

public final class LuckyNumbersFunction implements kotlin.jvm.functions.Function1 {
    public final int selector;
    public final LuckyNumbersActivity activity;

    public LuckyNumbersFunction(LuckyNumbersActivity luckyNumbersActivity, int selector) {
        this.selector = selector;
        this.activity = luckyNumbersActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The casts are unchecked, so pairing a selector with a stream of another type throws
        // ClassCastException. Values 0 to 7 are explicit, and anything else is treated as a
        // Boolean for onPremiumStatusForAds.
        switch (this.selector) {
            case 0:
                return LuckyNumbersActivity.onPowerballNumbersChanged(activity, (List) obj);
            case 1:
                return LuckyNumbersActivity.onSubscriptionChanged(activity, (Boolean) obj);
            case 2:
                return LuckyNumbersActivity.onAnalyticsChanged(activity, (NumberFrequencyAnalytics) obj);
            case 3:
                return LuckyNumbersActivity.onLastGeneratedChanged(activity, (Pair) obj);
            case 4:
                return LuckyNumbersActivity.onMegaMillionsNumbersChanged(activity, (List) obj);
            case 5:
                return LuckyNumbersActivity.onPowerballBonusChanged(activity, (List) obj);
            case 6:
                return LuckyNumbersActivity.onMegaMillionsBonusChanged(activity, (List) obj);
            case 7:
                return LuckyNumbersActivity.onHistoryChanged(activity, (List) obj);
            default:
                return LuckyNumbersActivity.onPremiumStatusForAds(activity, (Boolean) obj);
        }
    }
}
