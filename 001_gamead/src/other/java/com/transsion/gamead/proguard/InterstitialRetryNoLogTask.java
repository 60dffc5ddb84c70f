/*
 * A Runnable that reloads the interstitial only when no ad is ready. When an ad is ready it does
 * nothing and logs nothing.
 */
package com.transsion.gamead.proguard;

public final class InterstitialRetryNoLogTask implements Runnable {

    public final InterstitialAdBase interstitialAd;

    public InterstitialRetryNoLogTask(InterstitialAdBase base) {
        this.interstitialAd = base;
    }

    @Override
    public final void run() {
        if (!interstitialAd.isAdReady()) {
            GameAdLog.debug("GAD_Interstitial", "Call to retry load interstitial.");
            // The mode is switched back to normalMode before doLoad, so the new load runs in
            // normal mode.
            this.interstitialAd.currentMode = this.interstitialAd.normalMode;
            this.interstitialAd.doLoad();
        }
    }
}
