/*
 * Lets one LiveData Observer class serve two activities. The selector decides which static handler
 * gets each emitted value and how host and value are cast.
 */
package com.zalvotec.luckysphere;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

public final class ObserverAdapter implements Observer {
    public final int selector;
    public final AppCompatActivity host;

    public ObserverAdapter(AppCompatActivity appCompatActivity, int selector) {
        this.selector = selector;
        this.host = appCompatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Selectors 0 and 1 need a MainActivity host, with Boolean and String values respectively.
        // Any other selector assumes a SettingsActivity and a Boolean.
        switch (this.selector) {
            case 0:
                MainActivity.onPremiumStatusChanged((MainActivity) this.host, (Boolean) obj);
                return;
            case 1:
                MainActivity.showBillingMessage((MainActivity) this.host, (String) obj);
                return;
            default:
                SettingsActivity.onAccountDeletionObserved((SettingsActivity) this.host, (Boolean) obj);
                return;
        }
    }
}
