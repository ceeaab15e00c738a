/*
 * Serves as a Function1 for LuckyCalendarActivity: the type code set at construction chooses which
 * static handler gets the activity and the argument, cast to the type that handler expects.
 */
package com.zalvotec.luckysphere;

public final class LuckyCalendarCallback implements kotlin.jvm.functions.Function1 {
    public final int type;
    public final LuckyCalendarActivity activity;
    
    public LuckyCalendarCallback(LuckyCalendarActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke(Object arg) {
        // Codes 0 to 2 take a weekly forecast, a monthly pattern or a period string; any other
        // code treats the argument as a DayLuckScore, and a mismatched argument throws
        // ClassCastException.
        switch (type) {
            case 0:
                return LuckyCalendarActivity.onWeeklyForecastChanged(activity, (WeeklyLuckForecast) arg);
            case 1:
                return LuckyCalendarActivity.onMonthlyPatternChanged(activity, (MonthlyLuckPattern) arg);
            case 2:
                return LuckyCalendarActivity.onPeriodTextChanged(activity, (String) arg);
            default:
                return LuckyCalendarActivity.onDayScoreSelected(activity, (DayLuckScore) arg);
        }
    }
}
