/*
 * Forwards view clicks to static handlers on DailyHoroscopeActivity or LuckyColorActivity, chosen
 * by a selector fixed at construction, so one listener class serves several buttons.
 */
package com.zalvotec.luckysphere;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Click listener that delegates to an activity instance.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int selector;
    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Selectors 0 and 1 go to the horoscope back and share handlers, and any other value goes
        // to the lucky color back handler; the held activity must be of that type or the cast
        // throws ClassCastException.
        switch (selector) {
            case 0:
                DailyHoroscopeActivity.onBackButtonClicked((DailyHoroscopeActivity) activity, v);
                break;
            case 1:
                DailyHoroscopeActivity.onShareButtonClicked((DailyHoroscopeActivity) activity, v);
                break;
            default:
                LuckyColorActivity.onBackClicked((LuckyColorActivity) activity, v);
                break;
        }
    }
}
