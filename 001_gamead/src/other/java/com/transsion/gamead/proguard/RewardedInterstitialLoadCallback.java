/*
 * Handles AdMob's load results for a RewardInterstitialLoader by updating that loader's fields. On
 * failure it tracks the error, clears isLoading, and then does one of four things. It destroys the
 * loader when the context is gone, or reports when the config is disabled. Otherwise it schedules
 * up to three retries 15 seconds apart on the loader's handler, or hands off to retryLoad when
 * needRetry is set. On success it records the load time, attaches a paid-event listener and resets
 * the retry state. It stores the ad before notifying the listener.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdLoadListener;

import java.util.Date;

public final class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final RewardInterstitialLoader owner;

    public RewardedInterstitialLoadCallback(RewardInterstitialLoader rewardInterstitialLoader) {
        this.owner = rewardInterstitialLoader;
    }

    @Override // com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        int code = loadAdError.getCode();
        String message = loadAdError.getMessage();
        GameAdLog.error("GAD_RewardInterstitial", "On load reward interstitial error by admob , the error code = " + code + ", the error message = " + message);
        // When an older ad object is still held, its response id is attached to the failure event
        // and that ad is dropped.
        if (this.owner.rewardedAd != null) {
            GameAnalytics.tracker(this.owner.eventFactory.setLoadFailureWithResponse(loadAdError.getCode(), message, this.owner.adPosition, this.owner.rewardedAd.getResponseInfo().getResponseId()).event);
            this.owner.rewardedAd = null;
        } else {
            GameAnalytics.tracker(this.owner.eventFactory.setLoadFailure(loadAdError.getCode(), message, this.owner.adPosition).event);
        }
        RewardInterstitialLoader rewardInterstitialLoader = this.owner;
        rewardInterstitialLoader.isLoading = false;
        // Without a context there is no retry: the error is reported and the loader destroyed.
        if (rewardInterstitialLoader.context == null) {
            GameAdLog.debug("GAD_RewardInterstitial", "Can not get context,maybe reward interstitial is on destroy. Stop to retry.");
            if (this.owner.loadListener != null) {
                this.owner.loadListener.onAdFailedToLoad(code, message);
            }
            this.owner.destroy();
            return;
        }
        // Marks that no loaded ad is ready before any retry decision.
        this.owner.idle = false;
        if (!AdConfig.INSTANCE.enabled) {
            if (this.owner.loadListener != null) {
                this.owner.loadListener.onAdFailedToLoad(code, message);
                return;
            }
            return;
        }
        GameAdLoadListener gameAdLoadListener = this.owner.loadListener;
        // Without needRetry, attemptCount 0, 1 and 2 each schedule a retry task 15000 ms later and
        // increment the count; the fourth consecutive failure sees 3 and reports the error
        // instead.
        if (!this.owner.needRetry) {
            int attemptCount = this.owner.attemptCount;
            RewardInterstitialLoader rewardInterstitialLoader2 = this.owner;
            if (attemptCount < 3) {
                // waitingForNetwork stays true while a retry is scheduled and is set false once
                // retrying stops.
                rewardInterstitialLoader2.waitingForNetwork = true;
                this.owner.attemptCount++;
                GameAdLog.debug("GAD_RewardInterstitial", "Will retry to load reward interstitial in next time = 15000,current retry time = " + this.owner.attemptCount);
                this.owner.handler.postDelayed(new RewardInterstitialRetryTask(this.owner), 15000L);
                return;
            }
            GameAdLog.error("GAD_RewardInterstitial", "Retry much times! Stop to retry load by admob.");
            if (gameAdLoadListener != null) {
                gameAdLoadListener.onAdFailedToLoad(code, message);
            }
            rewardInterstitialLoader2.waitingForNetwork = false;
            return;
        }
        // With needRetry set, the loader's retryLoad decides what happens next.
        this.owner.retryLoad(code, message, gameAdLoadListener);
    }

    @Override // com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
    public final void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        super.onAdLoaded(rewardedInterstitialAd);
        GameAdLog.debug("GAD_RewardInterstitial", "On load reward interstitial successful by admob.");
        // A load that arrives after the context is gone is discarded and the loader destroyed.
        if (this.owner.context == null) {
            GameAdLog.error("GAD_RewardInterstitial", "Reward interstitial ad was loaded,but context is null,maybe ad had bean destroy.");
            this.owner.destroy();
            return;
        }
        // Load time in milliseconds since the epoch.
        this.owner.loadTime = new Date().getTime();
        RewardInterstitialLoader rewardInterstitialLoader = this.owner;
        if (rewardedInterstitialAd != null) {
            // A listener is attached to each new ad and given both the loader and that ad, so
            // revenue is reported with that ad's response id.
            rewardedInterstitialAd.setOnPaidEventListener(new RewardedPaidEventListener(rewardInterstitialLoader, rewardedInterstitialAd));
        }
        this.owner.idle = true;
        // Success clears the retry state and removes any retry task still queued on the handler.
        this.owner.handler.removeCallbacksAndMessages(null);
        this.owner.attemptCount = 0;
        this.owner.retryTimes = 0;
        this.owner.needRetry = false;
        GameAnalytics.tracker(this.owner.eventFactory.setLoadSuccessWithResponseId(this.owner.adPosition, rewardedInterstitialAd.getResponseInfo().getResponseId()).event);
        RewardInterstitialLoader rewardInterstitialLoader2 = this.owner;
        rewardInterstitialLoader2.isLoading = false;
        // Stored before onAdLoaded(), so the listener can show the new ad from that callback.
        this.owner.rewardedAd = rewardedInterstitialAd;
        if (rewardInterstitialLoader2.loadListener != null) {
            this.owner.loadListener.onAdLoaded();
        }
    }
}
