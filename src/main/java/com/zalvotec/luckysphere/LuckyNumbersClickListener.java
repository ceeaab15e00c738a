/*
 * A single OnClickListener class serves the clickable controls of LuckyNumbersActivity. Each
 * instance stores the activity and an integer selector, and onClick calls the matching static
 * handler with that activity and the clicked view. Which action a control triggers is decided
 * entirely by the number given when its listener is built.
 */
package com.zalvotec.luckysphere;

import android.view.View;

public final class LuckyNumbersClickListener implements View.OnClickListener {
    /**
     * Values 0 to 12 select named handlers. Reordering the cases below changes the action of every
     * listener already built with those numbers.
     */
    public final int selector;
    public final LuckyNumbersActivity activity;

    public LuckyNumbersClickListener(LuckyNumbersActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                LuckyNumbersActivity.onPowerballGenerateClicked(activity, view);
                return;
            case 1:
                LuckyNumbersActivity.onExportClicked(activity, view);
                return;
            case 2:
                LuckyNumbersActivity.onRegenerateClicked(activity, view);
                return;
            case 3:
                LuckyNumbersActivity.onQuickRegenerateClicked(activity, view);
                return;
            case 4:
                LuckyNumbersActivity.onCalendarClicked(activity, view);
                return;
            case 5:
                LuckyNumbersActivity.onMegaMillionsGenerateClicked(activity, view);
                return;
            case 6:
                LuckyNumbersActivity.onPowerballSetClicked(activity, view);
                return;
            case 7:
                LuckyNumbersActivity.onPowerballSet2Clicked(activity, view);
                return;
            case 8:
                LuckyNumbersActivity.onMegaMillionsSet2Clicked(activity, view);
                return;
            case 9:
                LuckyNumbersActivity.onNumerologyButtonClicked(activity, view);
                return;
            case 10:
                LuckyNumbersActivity.onUpgradeClicked(activity, view);
                return;
            case 11:
                LuckyNumbersActivity.onBackClicked(activity, view);
                return;
            case 12:
                LuckyNumbersActivity.onAnalyticsRefreshClicked(activity, view);
                return;
            // Any value outside 0 to 12, negative or larger, reaches onFavoriteClicked instead of
            // failing, so a wrong selector quietly runs the favourite action.
            default:
                LuckyNumbersActivity.onFavoriteClicked(activity, view);
                return;
        }
    }
}
