/*
 * A Runnable that reloads the interstitial in normal mode when no ad is ready. Unlike the no-log
 * variant, it also logs when an ad is ready and the retry is skipped.
 */
package com.transsion.gamead.proguard;

public final class InterstitialRetryTask implements Runnable {

    public final InterstitialAdBase interstitialAd;

    public InterstitialRetryTask(InterstitialAdBase base) {
        this.interstitialAd = base;
    }

    @Override
    public final void run() {
        if (!interstitialAd.isAdReady()) {
            GameAdLog.debug("GAD_Interstitial", "Call to retry load interstitial.");
            this.interstitialAd.currentMode = this.interstitialAd.normalMode;
            this.interstitialAd.doLoad();
        } else {
            GameAdLog.debug("GAD_Interstitial", "Interstitial is ready, no need to retry.");
        }
    }
}
