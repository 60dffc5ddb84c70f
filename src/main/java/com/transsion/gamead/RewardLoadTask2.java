/*
 * Captures a context and listener so that a rewarded ad load through AdHelper.loadReward runs on
 * whichever thread executes this Runnable.
 */
package com.transsion.gamead;

import android.content.Context;

public final class RewardLoadTask2 implements Runnable {

    public final Context context;
    public final GameAdLoadListener listener;

    public RewardLoadTask2(Context context, GameAdLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdHelper.loadReward(context, listener);
    }
}
