/*
 * Retries the reward-interstitial load only while the loader has no valid ad. It first sets
 * adPosition to maxRetryTimes, then calls loadAd.
 */
package com.transsion.gamead.proguard;

public final class RewardInterstitialRetryTask2 implements Runnable {
    public final RewardInterstitialLoader rewardAd;

    public RewardInterstitialRetryTask2(RewardInterstitialLoader rewardInterstitialLoader) {
        this.rewardAd = rewardInterstitialLoader;
    }

    @Override
    public final void run() {
        if (!this.rewardAd.isAdValid()) {
            GameAdLog.debug("GAD_RewardInterstitial", "Call to retry load reward interstitial.");
            this.rewardAd.adPosition = this.rewardAd.maxRetryTimes;
            this.rewardAd.loadAd();
        }
    }
}
