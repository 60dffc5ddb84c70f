/*
 * Delayed task that reloads the owning RewardInterstitialLoader only when its ad is no longer
 * valid, setting adPosition to the loader's maxRetryTimes before calling loadAd; when the ad is
 * valid it only logs.
 */
package com.transsion.gamead.proguard;

public final class RewardInterstitialRetryTask implements Runnable {
    public final RewardInterstitialLoader owner;

    public RewardInterstitialRetryTask(RewardInterstitialLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isAdValid()) {
            GameAdLog.debug("GAD_RewardInterstitial", "Call to retry load reward interstitial.");
            owner.adPosition = owner.maxRetryTimes;
            owner.loadAd();
        } else {
            GameAdLog.debug("GAD_RewardInterstitial", "The reward interstitial is ready, no need to retry.");
        }
    }
}
