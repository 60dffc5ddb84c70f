// Stand-in for the older AdMob class com.google.android.gms.ads.rewarded.RewardedAdCallback, written
// for this project. It is used only for building and running the project under Robolectric; it is
// not the AdMob SDK.
package com.google.android.gms.ads.rewarded;

/** Show events of the older RewardedAd.show(Activity, RewardedAdCallback). */
public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem rewardItem);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
