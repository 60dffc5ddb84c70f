/*
 * Delayed retry for InterstitialAdBase; it restarts the load only if the ad is still not loaded
 * when it runs, so a retry queued before a successful load does nothing.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.proguard.AdLog;

class InterstitialRetryTask implements Runnable{
    final InterstitialAdBase interstitial;
    InterstitialRetryTask(InterstitialAdBase ad) {
        this.interstitial = ad;
    }
    @Override
    public void run() {
        if (!interstitial.isLoaded()){
            AdLog.debug("GAD_Interstitial","Call to retry load interstitial.");
            interstitial.startLoad();
        }
    }
}
