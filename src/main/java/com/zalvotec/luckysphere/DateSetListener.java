/*
 * Passes a date picked in a DatePickerDialog, along with the stored calendar and activity, to one
 * of two static MainActivity handlers chosen by a selector fixed at construction.
 */
package com.zalvotec.luckysphere;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int selector;
    public final Calendar calendar;
    public final MainActivity activity;

    public DateSetListener(Calendar calendar, MainActivity mainActivity, int selector) {
        this.selector = selector;
        this.calendar = calendar;
        this.activity = mainActivity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Selector 0 goes to onBirthDateSet. Every other value, including negatives, falls through
        // to onBirthDateSetFallback.
        switch (this.selector) {
            case 0:
                MainActivity.onBirthDateSet(this.calendar, this.activity, datePicker, year, month, dayOfMonth);
                return;
            default:
                MainActivity.onBirthDateSetFallback(this.calendar, this.activity, datePicker, year, month, dayOfMonth);
                return;
        }
    }
}
