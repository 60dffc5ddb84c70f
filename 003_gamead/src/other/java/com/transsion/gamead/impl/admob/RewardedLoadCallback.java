/*
 * Receives the result of a rewarded ad load and writes it into the owning GameRewardedAd through
 * its package fields. On success it stores the ad and attaches the owner's content callback. It
 * also shows the ad at once if a show was requested and loading took under three seconds. On
 * failure it clears that pending show request. Both paths close the waiting dialog and report to
 * the tracker and the base load callbacks.
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamecore.util.GameSDKUtils;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    final GameRewardedAd owner;

    RewardedLoadCallback(GameRewardedAd gameRewardedAd) {
        owner = gameRewardedAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        GameSDKUtils.LOG.d("Reward AD onAdFailedToLoad. reason = " + loadAdError.toString());
        // Clears the pending show so that a later successful load does not display the ad
        // unprompted.
        owner.showWhenLoaded = false;
        owner.dismissWaitingDialog();
        owner.tracker.loadResult(false).track();
        owner.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(Object obj) {
        RewardedAd rewardedAd = (RewardedAd) obj;
        super.onAdLoaded(rewardedAd);
        GameSDKUtils.LOG.d("Reward AD onAdLoaded.  thread = "+Thread.currentThread().getName()+" , user want show = " + owner.showWhenLoaded);
        owner.rewardedAd = rewardedAd;
        // Time elapsed since loadStartTime. For example, a start at 10000 and a load at 12500
        // gives 2500, which is under 3000, so the ad is shown now; 3500 would only store it for a
        // later show.
        long delayMills = System.currentTimeMillis() - owner.loadStartTime;
        if (owner.showWhenLoaded && delayMills < 3000) {
            GameSDKUtils.LOG.d("4510: Reward AD onAdLoaded. load time is " + delayMills);
            owner.showWhenLoaded = false;
            owner.showOnMainThread(true, owner.showListener3);
        }
        rewardedAd.setFullScreenContentCallback(owner.contentCallback);
        owner.tracker.loadResult(true).track();
        owner.dismissWaitingDialog();
        owner.onLoaded();
    }
}
