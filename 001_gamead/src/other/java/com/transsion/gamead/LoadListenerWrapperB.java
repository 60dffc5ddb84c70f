/*
 * Records the outcome in GameAdManager.loadState and then forwards it to an optional listener: a
 * load sets 1, and a failure sets 2 unless the code is -50. GameAdManager.load uses it when no ad
 * is ready and loadState is not 1.
 */
package com.transsion.gamead;

public final class LoadListenerWrapperB implements GameAdLoadListener {

    public final GameAdLoadListener listener;

    public LoadListenerWrapperB(GameAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        GameAdManager.loadState = 1;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String message) {
        if (code != -50) {
            GameAdManager.loadState = 2;
        }
        if (listener != null) {
            listener.onAdFailedToLoad(code, message);
        }
    }
}
