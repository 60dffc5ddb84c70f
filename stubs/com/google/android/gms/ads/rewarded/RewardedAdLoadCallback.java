// Stand-in for the AdMob class com.google.android.gms.ads.rewarded.RewardedAdLoadCallback, written
// for this project. It is used only for building and running the project under Robolectric; it is
// not the AdMob SDK.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Result of a rewarded ad load. Every method does nothing unless overridden.
 *
 * <p>RewardedAd.load reports onAdLoaded(Object) and onAdFailedToLoad(LoadAdError). In the real SDK
 * this class is an AdLoadCallback&lt;RewardedAd&gt;, whose erased form onAdLoaded(Object) some
 * callers override; here that form hands the ad to onAdLoaded(RewardedAd).
 */
public abstract class RewardedAdLoadCallback {

    public RewardedAdLoadCallback() {
    }

    public void onAdLoaded(Object rewardedAd) {
        onAdLoaded((RewardedAd) rewardedAd);
    }

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
