/*
 * Captures an activity and listener so that showing a rewarded ad through AdHelper.showReward runs
 * on whichever thread executes this Runnable.
 */
package com.transsion.gamead;

import android.app.Activity;

public final class RewardShowTask2 implements Runnable {

    public final Activity activity;
    public final GameAdRewardShowListener listener;

    public RewardShowTask2(Activity activity, GameAdRewardShowListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdHelper.showReward(activity, listener);
    }
}
