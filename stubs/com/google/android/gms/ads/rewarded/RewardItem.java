// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
