/*
 * Routes clicks on LuckyCalendarActivity's buttons to its static handlers, with the type code
 * given at construction picking the handler and the activity and clicked view passed through.
 */
package com.zalvotec.luckysphere;

import android.view.View;

public final class LuckyCalendarClickListener implements View.OnClickListener {
    public final int type;
    public final LuckyCalendarActivity activity;
    
    public LuckyCalendarClickListener(LuckyCalendarActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Codes 0 to 5 cover the weekly, monthly and best-days views, stepping the period back and
        // forward, and number generation; any other code, negative ones included, runs the back
        // handler.
        switch (type) {
            case 0:
                LuckyCalendarActivity.onWeeklyViewClick(activity, v);
                break;
            case 1:
                LuckyCalendarActivity.onMonthlyViewClick(activity, v);
                break;
            case 2:
                LuckyCalendarActivity.onBestDaysClick(activity, v);
                break;
            case 3:
                LuckyCalendarActivity.onPreviousPeriodClick(activity, v);
                break;
            case 4:
                LuckyCalendarActivity.onNextPeriodClick(activity, v);
                break;
            case 5:
                LuckyCalendarActivity.onGenerateNumbersClick(activity, v);
                break;
            default:
                LuckyCalendarActivity.onBackClick(activity, v);
                break;
        }
    }
}
