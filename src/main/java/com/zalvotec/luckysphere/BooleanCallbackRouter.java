/*
 * Lets several screens' premium-status handlers stand behind one Kotlin Function1 type: the type
 * code picked at construction decides which static handler receives the target and the Boolean
 * argument, and invoke returns whatever that handler returns.
 */
package com.zalvotec.luckysphere;

/**
 * Function wrapper that routes to invoke with different controller types.
 */
public final class BooleanCallbackRouter implements kotlin.jvm.functions.Function1 {
    public final int type; // 0=DailyHoroscope, 1=DailyLuckyNumber, 3=LuckyColor, other=Main
    public final Object target;

    public BooleanCallbackRouter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument must be a Boolean; anything else throws ClassCastException here, before any
        // handler runs.
        Boolean value = (Boolean) arg;
        switch (type) {
            case 0:
                return DailyHoroscopeActivity.onPremiumStatusChanged((DailyHoroscopeActivity) target, value);
            case 1:
                return DailyLuckyNumberActivity.updateBannerVisibility((DailyLuckyNumberActivity) target, value);
            case 3:
                return LuckyColorActivity.onPremiumStatusChanged((LuckyColorActivity) target, value);
            default:
                return MainActivity.onAdsPremiumChanged((MainActivity) target, value);
        }
    }
}
