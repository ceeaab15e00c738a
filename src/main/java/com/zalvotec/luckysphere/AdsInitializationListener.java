/*
 * Forwards the Mobile Ads SDK's initialization result, unchanged, to a static handler on
 * MainActivity.
 */
package com.zalvotec.luckysphere;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitializationListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        MainActivity.onAdsInitialized(initializationStatus);
    }
}
