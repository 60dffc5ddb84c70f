/*
 * Receives the AdMob interstitial load result for one InterstitialAdController and writes the
 * outcome back into that controller's fields. A failure clears the loading flag and then either
 * retries through retryLoad or reports to the load listener. A success stores the ad, stamps
 * loadTime for the one-hour readiness window and resets all retry state.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.game.analytics.GameAnalytics;

import java.util.Date;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialAdController owner;

    public InterstitialLoadCallback(InterstitialAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        GameAdLog.error("GAD_Interstitial", "On interstitial ad error by admob, the code = "
            + loadAdError.getCode() + ",the message = " + loadAdError.getMessage());
        // A response id is tracked only when the controller still holds an earlier ad, and that
        // earlier ad is then discarded.
        if (owner.interstitialAd != null) {
            GameAnalytics.tracker(owner.errorFactory.setLoadFailureWithResponse(loadAdError.getCode(), loadAdError.getMessage(),
                owner.currentMode, owner.interstitialAd.getResponseInfo().getResponseId()).params);
            owner.interstitialAd = null;
        } else {
            GameAnalytics.tracker(owner.errorFactory.setLoadFailure(loadAdError.getCode(), loadAdError.getMessage(), owner.currentMode).params);
        }
        owner.loading = false;
        // A missing context means the controller was torn down, so the failure goes straight to
        // the listener and no retry is scheduled.
        if (owner.context == null) {
            GameAdLog.debug("GAD_Interstitial", "Can not get context,maybe interstitial ad is on destroy by admob. Stop to retry.");
            if (owner.adLoadListener != null) {
                owner.adLoadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
            }
            owner.destroy();
        } else {
            owner.idle = false;
            // When retrying is disabled in AdConfig, the first failure is final.
            if (AdConfig.INSTANCE.enabled) {
                owner.retryLoad(loadAdError.getCode(), loadAdError.getMessage(), owner.adLoadListener);
            } else {
                if (owner.adLoadListener != null) {
                    owner.adLoadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                }
            }
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        GameAdLog.debug("GAD_Interstitial", "On internal ad was loaded by admob.");
        // An ad that arrives after teardown is thrown away without notifying the listener.
        if (owner.context == null) {
            GameAdLog.error("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
            owner.destroy();
            return;
        }
        // loadTime is set before the ad is stored, so isAdReady measures its hour from this
        // moment.
        owner.loadTime = new Date().getTime();
        if (interstitialAd != null) {
            interstitialAd.setOnPaidEventListener(new InterstitialPaidEventListener(owner, interstitialAd));
        }
        owner.idle = true;
        // Cancels any queued retry and zeroes both counters, so a later failure starts a fresh
        // retry cycle.
        owner.handler.removeCallbacksAndMessages(null);
        owner.retryCount = 0;
        owner.networkRetryCount = 0;
        owner.loadFailed = false;
        String responseId = interstitialAd.getResponseInfo().getResponseId();
        GameAnalytics.tracker(owner.errorFactory.setLoadSuccessWithResponseId(owner.currentMode, responseId).params);
        owner.loading = false;
        owner.interstitialAd = interstitialAd;
        if (owner.adLoadListener != null) owner.adLoadListener.onAdLoaded();
    }
}
