// Stand-in for the AdMob class
// com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback, written for this project. It
// is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Result of InterstitialAd.load. Every method does nothing unless overridden. */
public abstract class InterstitialAdLoadCallback {

    /**
     * Unlike the AdMob class, this does not extend AdLoadCallback<InterstitialAd>.
     */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
