/*
 * Delayed task queued by RewardAdBase.handleLoadFailure 15 s after a failure; it restarts the load
 * unless an ad has already loaded.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.proguard.AdLog;

class RewardRetryTask implements Runnable {
    final RewardAdBase owner;

    RewardRetryTask(final RewardAdBase owner) {
        this.owner = owner;
    }

    public void run() {
        // A retry that lands after a successful load does nothing; resetState removes it if it is
        // still queued.
        if (!this.owner.isLoaded()) {
            AdLog.debug("GAD_Reward", "Call to retry load reward.");
            this.owner.startLoad();
        }

    }
}
