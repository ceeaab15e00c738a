/*
 * Sends clicks on SettingsActivity controls to its static handlers, chosen by a stored selector.
 */
package com.zalvotec.luckysphere;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public final int selector;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int selector) {
        this.selector = selector;
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 reaches the privacy policy handler. Any other value, not just 1, runs the
        // delete-account handler.
        switch (this.selector) {
            case 0:
                SettingsActivity.onPrivacyPolicyClicked(activity, view);
                return;
            default:
                SettingsActivity.onDeleteAccountClicked(activity, view);
                return;
        }
    }
}
