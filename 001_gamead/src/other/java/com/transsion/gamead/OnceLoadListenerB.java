/*
 * Passes on at most one load result; GameAdManager.load uses it when networkState is false. The
 * first onAdLoaded sets loadState to 1 and notifies the listener.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.SharedHelperHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceLoadListenerB implements GameAdLoadListener {

    public final AtomicBoolean loaded;
    public final GameAdLoadListener listener;

    public OnceLoadListenerB(AtomicBoolean loaded, GameAdLoadListener listener) {
        this.loaded = loaded;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        // compareAndSet lets only the first delivered result through across threads, and later
        // load callbacks are ignored.
        if (loaded.compareAndSet(false, true)) {
            GameAdManager.loadState = 1;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String message) {
        // While interstitial preload is on, failures are dropped entirely. Otherwise each failure
        // sets loadState to 2, but the listener hears one only if nothing was delivered before.
        if (!SharedHelperHolder.shared.switches.switchPreloadInterstitial) {
            GameAdManager.loadState = 2;
            if (loaded.compareAndSet(false, true) && listener != null) {
                listener.onAdFailedToLoad(code, message);
            }
        }
    }
}
