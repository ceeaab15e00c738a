/*
 * Pairs one day's DayLuckScore with a caller's callback. On click, it hands both, plus the clicked
 * view, to the view holder's static invokeDayClick.
 */
package com.zalvotec.luckysphere;

import android.view.View;

public final class WeeklyDayClickListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function1 callback;
    public final DayLuckScore day;

    public WeeklyDayClickListener(DayLuckScore dayLuckScore, kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
        this.day = dayLuckScore;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WeeklyCalendarAdapter.DayViewHolder.invokeDayClick(this.callback, this.day, view);
    }
}
