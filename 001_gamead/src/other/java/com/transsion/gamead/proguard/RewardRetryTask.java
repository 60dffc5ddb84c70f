/*
 * Runs a delayed retry for a reward controller. If no ad is ready, it marks the load as a retry
 * and calls load; otherwise it only logs that no retry is needed.
 */
package com.transsion.gamead.proguard;

public final class RewardRetryTask implements Runnable {

    public final BaseRewardController owner;

    public RewardRetryTask(BaseRewardController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isReady()) {
            GameAdLog.debug("GAD_Reward", "Call to retry load reward.");
            owner.loadState = owner.stateRetry;
            owner.load();
        } else {
            GameAdLog.debug("GAD_Reward", "The reward is ready, no need to retry.");
        }
    }
}
