/*
 * Dispatches clicks from MainActivity's controls to static MainActivity methods. Each instance
 * carries the activity and a selector naming the target.
 */
package com.zalvotec.luckysphere;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    public final int selector;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int selector) {
        this.selector = selector;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // 0 to 5 map to profile setup, birth date picker, profile save, daily number, lucky colour
        // and lucky numbers. Every other value opens the daily horoscope.
        switch (this.selector) {
            case 0:
                MainActivity.openProfileSetup(activity, view);
                return;
            case 1:
                MainActivity.openBirthDatePicker(activity, view);
                return;
            case 2:
                MainActivity.saveProfile(activity, view);
                return;
            case 3:
                MainActivity.openDailyLuckyNumber(activity, view);
                return;
            case 4:
                MainActivity.openLuckyColor(activity, view);
                return;
            case 5:
                MainActivity.openLuckyNumbers(activity, view);
                return;
            default:
                MainActivity.openDailyHoroscope(activity, view);
                return;
        }
    }
}
