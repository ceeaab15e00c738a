/*
 * Routes a dialog button click to a static handler on the activity that created the listener,
 * chosen by a stored selector.
 */
package com.zalvotec.luckysphere;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final AppCompatActivity host;

    public DialogClickListener(AppCompatActivity appCompatActivity, int selector) {
        this.selector = selector;
        this.host = appCompatActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The host is cast to the type each handler expects, so selector 0 needs a
        // LuckyNumbersActivity and any other value needs a SettingsActivity, or the click throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                LuckyNumbersActivity.onUpgradeDialogConfirmed((LuckyNumbersActivity) this.host, dialogInterface, which);
                return;
            default:
                SettingsActivity.onDeleteConfirmed((SettingsActivity) this.host, dialogInterface, which);
                return;
        }
    }
}
