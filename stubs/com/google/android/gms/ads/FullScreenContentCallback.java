// Stand-in for the AdMob class com.google.android.gms.ads.FullScreenContentCallback, written for
// this project. It is used only for building and running the project under Robolectric; it is not
// the AdMob SDK.
package com.google.android.gms.ads;

/** Events of a full-screen ad (interstitial, rewarded, app open). Every method does nothing. */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
