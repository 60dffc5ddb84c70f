/*
 * Receives the outcome of one InterstitialAd.load() started by loadInterstitial(). A failure is
 * tracked, the pending show is cleared, and the error goes to the owner's onSourceLoadFailed(). A
 * success stores the ad and shows it at once if a show was pending and the load took under three
 * seconds. It then tracks the load, attaches the owner's shared content callback and calls
 * onLoadSuccess().
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

class AdmobInterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdmobInterstitialAd owner;

    /**
     * Taken when loadInterstitial() creates the callback, just before the load is posted.
     */
    final long loadStartTime = System.currentTimeMillis();

    AdmobInterstitialLoadCallback(AdmobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        AdLog.debug("GAD_Interstitial", "Failed to load interstitial by admob.");
        super.onAdFailedToLoad(loadAdError);
        owner.reporter.setLoadResult(false).track();
        GameSDKUtils.LOG.d("Interstitial AD onAdFailedToLoad. reason = " + loadAdError.toString());
        owner.showRequested = false;
        owner.onSourceLoadFailed(loadAdError.getCode(), loadAdError.getMessage(), "Admob interstitial fail to load.");
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdLog.debug("GAD_Interstitial", "Interstitial loaded is successful by admob.");
        GameSDKUtils.LOG.d("Interstitial AD onAdLoaded." +
                "  thread = " + Thread.currentThread().getName() +
                " , user want show = " + owner.showRequested);
        owner.interstitialAd = interstitialAd;
        long lastLoadTime = System.currentTimeMillis() - loadStartTime;
        // Example: a pending show with a 2500 ms load shows at once. After 3200 ms the ad is only
        // stored, and the flag is left as it was.
        if (owner.showRequested && lastLoadTime < 3 * 1000) {
            GameSDKUtils.LOG.d("4510: Interstitial AD onAdLoaded. load time is " + lastLoadTime);
            // Cleared before the call. fromLoader true keeps the request pending if the ad is gone
            // by the time the show runs.
            owner.showRequested = false;
            owner.showOnMainThread(true, owner.interstitialShowListener);
        }
        owner.reporter.setLoadResult(true).track();
        interstitialAd.setFullScreenContentCallback(owner.contentCallback);
        owner.onLoadSuccess();
    }
}
