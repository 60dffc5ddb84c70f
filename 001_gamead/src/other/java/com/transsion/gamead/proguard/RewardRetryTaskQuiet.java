/*
 * Does the same retry step as the logging variant: with no ready ad it sets loadState to the retry
 * state and calls load. A ready ad is left alone without a log.
 */
package com.transsion.gamead.proguard;

public final class RewardRetryTaskQuiet implements Runnable {

    public final BaseRewardController owner;

    public RewardRetryTaskQuiet(BaseRewardController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isReady()) {
            GameAdLog.debug("GAD_Reward", "Call to retry load reward.");
            owner.loadState = owner.stateRetry;
            owner.load();
        }
    }
}
