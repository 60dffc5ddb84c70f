/*
 * Handles the result of one RewardedAd.load started by RewardAdController.load and updates that
 * controller's shared state. On success with a live context, it records the load time, attaches a
 * paid listener, resets idle and retry state and reports the response id. It then publishes the ad
 * before notifying adLoadListener. On failure it reports analytics and then takes one of three
 * paths. It stops and releases when the context is gone, hands off to the controller's
 * onLoadFailed when AdConfig.INSTANCE.enabled is true, and otherwise notifies the listener
 * directly.
 */
package com.transsion.gamead.proguard;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.game.analytics.GameAnalytics;

import java.util.Date;

public final class RewardLoadCallback extends RewardedAdLoadCallback {
    public final RewardAdController owner;

    public RewardLoadCallback(RewardAdController rewardAdController) {
        this.owner = rewardAdController;
    }

    @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        GameAdLog.debug("GAD_Reward", "On load reward successful by admob.");
        // With no context, the ad is discarded through release and adLoadListener is not called.
        if (this.owner.context == null) {
            GameAdLog.error("GAD_Reward", "Reward ad was loaded,but context is null,maybe ad had bean destroy.");
            this.owner.release();
            return;
        }
        this.owner.loadTime = new Date().getTime();
        if (rewardedAd != null) {
            rewardedAd.setOnPaidEventListener(new RewardPaidListener(this.owner, rewardedAd));
        }
        BaseRewardController baseRewardController = this.owner;
        baseRewardController.isIdle = true;
        // Passing null clears every pending message on the controller's handler, so nothing queued
        // before this success runs afterwards.
        baseRewardController.handler.removeCallbacksAndMessages(null);
        baseRewardController.loadRetryCount = 0;
        baseRewardController.networkRetryCount = 0;
        baseRewardController.isNetworkRetry = false;
        GameAnalytics.tracker(this.owner.eventParams.setLoadSuccessWithResponseId(this.owner.loadState, rewardedAd.getResponseInfo().getResponseId()).bundle);
        // With attached cleared, a later destroy will not report this load as skipped.
        this.owner.attached = false;
        // Stored before the listener runs, so isReady called inside onAdLoaded sees the new ad.
        this.owner.rewardedAd = rewardedAd;
        if (this.owner.adLoadListener != null) {
            this.owner.adLoadListener.onAdLoaded();
        }
    }

    @Override // com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        int code = loadAdError.getCode();
        String message = loadAdError.getMessage();
        GameAdLog.error("GAD_Reward", "On load reward error by admob , the error code = " + code + ", the error message = " + message);
        // If an earlier ad is still held, its response id goes into the failure event and the ad
        // is dropped, so isReady returns false afterwards.
        if (this.owner.rewardedAd != null) {
            GameAnalytics.tracker(this.owner.eventParams.setLoadFailureWithResponse(loadAdError.getCode(), message, this.owner.loadState, this.owner.rewardedAd.getResponseInfo().getResponseId()).bundle);
            this.owner.rewardedAd = null;
        } else {
            GameAnalytics.tracker(this.owner.eventParams.setLoadFailure(loadAdError.getCode(), message, this.owner.loadState).bundle);
        }
        // Cleared before any branch, so the load counts as finished even on the release path.
        this.owner.attached = false;
        if (this.owner.context == null) {
            GameAdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
            if (this.owner.adLoadListener != null) {
                this.owner.adLoadListener.onAdFailedToLoad(code, message);
            }
            this.owner.release();
            return;
        }
        RewardAdController controller = this.owner;
        // isIdle stays false while the failure is handled; only a successful load sets it back to
        // true.
        controller.isIdle = false;
        // When AdConfig.INSTANCE.enabled is false, the failure goes straight to the listener and
        // onLoadFailed is not called.
        if (AdConfig.INSTANCE.enabled) {
            controller.onLoadFailed(code, message, controller.adLoadListener);
        } else if (controller.adLoadListener != null) {
            controller.adLoadListener.onAdFailedToLoad(code, message);
        }
    }
}
