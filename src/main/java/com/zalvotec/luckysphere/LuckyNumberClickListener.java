/*
 * Routes clicks on DailyLuckyNumberActivity's buttons to its static handlers by a type code fixed
 * at construction.
 */
package com.zalvotec.luckysphere;

import android.view.View;

public final class LuckyNumberClickListener implements View.OnClickListener {
    public final int type;
    public final DailyLuckyNumberActivity activity;
    
    public LuckyNumberClickListener(DailyLuckyNumberActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Only type 0 generates; every other code, not just 1, runs the back handler.
        switch (type) {
            case 0:
                DailyLuckyNumberActivity.onGenerateClick(activity, v);
                break;
            default:
                DailyLuckyNumberActivity.onBackClick(activity, v);
                break;
        }
    }
}
