package com.zalvotec.luckysphere;

import java.util.List;

import kotlin.Pair;

/**
 * Binds one LuckyNumbersActivity to a selector so a single class can serve as the callback for
 * several values the activity reacts to.
 */
public final class LuckyNumbersFunction implements kotlin.jvm.functions.Function1 {
    public final int selector;
    public final LuckyNumbersActivity activity;

    public LuckyNumbersFunction(LuckyNumbersActivity luckyNumbersActivity, int selector) {
        this.selector = selector;
        this.activity = luckyNumbersActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        LuckyNumbersActivity luckyNumbersActivity = this.activity;
        // The argument type depends on the selector: lists for numbers, bonus and history, Boolean
        // for 1 and the default, a Pair for 3. Anything above 7 goes to onPremiumStatusForAds.
        switch (this.selector) {
            case 0:
                return LuckyNumbersActivity.onPowerballNumbersChanged(luckyNumbersActivity, (List) obj);
            case 1:
                return LuckyNumbersActivity.onSubscriptionChanged(luckyNumbersActivity, (Boolean) obj);
            case 2:
                return LuckyNumbersActivity.onAnalyticsChanged(luckyNumbersActivity, (NumberFrequencyAnalytics) obj);
            case 3:
                return LuckyNumbersActivity.onLastGeneratedChanged(luckyNumbersActivity, (Pair) obj);
            case 4:
                return LuckyNumbersActivity.onMegaMillionsNumbersChanged(luckyNumbersActivity, (List) obj);
            case 5:
                return LuckyNumbersActivity.onPowerballBonusChanged(luckyNumbersActivity, (List) obj);
            case 6:
                return LuckyNumbersActivity.onMegaMillionsBonusChanged(luckyNumbersActivity, (List) obj);
            case 7:
                return LuckyNumbersActivity.onHistoryChanged(luckyNumbersActivity, (List) obj);
            default:
                return LuckyNumbersActivity.onPremiumStatusForAds(luckyNumbersActivity, (Boolean) obj);
        }
    }
}
