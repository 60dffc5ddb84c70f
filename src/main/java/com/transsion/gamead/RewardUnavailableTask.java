/*
 * Delivers ERROR_AD_SWITCH_DISABLED, load listener first, to whichever of its load and reward show
 * listeners are non-null. Posted to the handler when a reward show is refused off the main thread.
 */
package com.transsion.gamead;

class RewardUnavailableTask implements Runnable {

    final GameAdLoadListener loadListener;
    final GameAdRewardShowListener showListener;

    RewardUnavailableTask(GameAdLoadListener loadListener, GameAdRewardShowListener showListener) {
        this.loadListener = loadListener;
        this.showListener = showListener;
    }

    @Override
    public void run() {
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
        }
        if (showListener != null) {
            showListener.onShowFailed(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
        }
    }
}
