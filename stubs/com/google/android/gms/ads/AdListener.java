// Stand-in for the AdMob class com.google.android.gms.ads.AdListener, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

/**
 * Ad events of banners, native ads and the old interstitial. Every method does nothing unless
 * overridden. The stand-ins report a failed load through onAdFailedToLoad(LoadAdError), whose
 * default passes the code on to the older onAdFailedToLoad(int).
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        onAdFailedToLoad(loadAdError.getCode());
    }

    /** Older form of the failure callback, still overridden by some callers. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    /** Older callback; the stand-ins never leave the application, so it is never called. */
    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
