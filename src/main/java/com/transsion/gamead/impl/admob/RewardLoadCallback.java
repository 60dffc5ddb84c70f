/*
 * Receives the result of one rewarded load. It stores a loaded ad in its owner, reports the
 * outcome to the tracker and to the AdLoadBase state, and shows the ad at once if a show was
 * waiting.
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

class RewardLoadCallback extends RewardedAdLoadCallback {

    final AdmobRewardAd2 owner;

    final long loadStartTime = System.currentTimeMillis();

    RewardLoadCallback(AdmobRewardAd2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdLog.debug("GAD_Reward", "On reward ad failed to load by admob. "
                + "The error code = " + loadAdError.getCode() + ", "
                + "the error message = " + loadAdError.getMessage());

        GameSDKUtils.LOG.d("Reward AD onAdFailedToLoad. reason = " + loadAdError.toString());
        // A failed load drops the pending show request, so the next successful load will not show
        // the ad on its own.
        owner.userWantsShow = false;
        owner.tracker
                .setLoadResult(false)
                .track();

        owner.onSourceLoadFailed(loadAdError.getCode(), loadAdError.getMessage(),
                "Admob reward fail to load.");

    }

    @Override
    public void onAdLoaded(Object o) {
        RewardedAd rewardedAd = (RewardedAd) o;
        super.onAdLoaded(rewardedAd);
        AdLog.debug("GAD_Reward", "On reward ad loaded by admob.");
        GameSDKUtils.LOG.d("Reward AD onAdLoaded.  thread = "
                + Thread.currentThread().getName() + " , user want show = " + owner.userWantsShow);

        // Stored before the auto-show, so showRewardAd finds a ready ad instead of failing with -3
        // again.
        owner.rewardedAd = rewardedAd;
        // 自动响应
        long now = System.currentTimeMillis();
        final long loadTime = (now - loadStartTime);
        // An auto-show needs a pending request and a load under 3000 ms. Loaded after 2500 ms, the
        // ad shows; after 3200 ms it does not, and userWantsShow stays true until a later show or
        // a failed load clears it.
        if (owner.userWantsShow && loadTime < 3000L) {
            GameSDKUtils.LOG.d("4510: Reward AD onAdLoaded. load time is " + loadTime);
            owner.userWantsShow = false;
            owner.showOnMainThread(true, owner.rewardShowListener);
        }

        // Each loaded ad gets the shared callback, so show, close, click and failure events reach
        // rewardShowListener and the tracker.
        rewardedAd.setFullScreenContentCallback(owner.fullScreenCallback);
        owner.tracker
                .setLoadResult(true)
                .track();
        owner.onLoadSuccess();

    }
}
