// Stand-in for the AdMob interface com.google.android.gms.ads.OnUserEarnedRewardListener, written
// for this project. It is used only for building and running the project under Robolectric; it is
// not the AdMob SDK.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Told when the user of a rewarded ad earns the reward. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
