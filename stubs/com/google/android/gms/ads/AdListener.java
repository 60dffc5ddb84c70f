// Stand-in for the AdMob class com.google.android.gms.ads.AdListener, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

/**
 * Ad events of banners and native ads. Every method does nothing unless overridden. The
 * stand-ins report a failed load through onAdFailedToLoad(LoadAdError).
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
