/*
 * Runnable that destroys the rewarded ad through AdHelper.destroyReward when run.
 */
package com.transsion.gamead;

public final class RewardDestroyTask implements Runnable {

    @Override
    public void run() {
        AdHelper.destroyReward();
    }
}
