/*
 * Contract for a rewarded ad: load it, then show it in an activity; the reward show listener can
 * also be set separately.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

public interface RewardAd {

    void loadAd(GameAdLoadListener listener);


    void showRewardAd(Activity activity, GameAdRewardShowListener rewardShowListener);

    void setRewardShowListener(GameAdRewardShowListener rewardShowListener);
}
