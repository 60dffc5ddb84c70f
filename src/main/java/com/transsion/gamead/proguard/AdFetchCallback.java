/*
 * Both methods post a Runnable to the main-thread handler and, when it runs, loop over the
 * manager's listeners. They are package-private, so they are meant for AdCache in this package.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.GameCoreInitializer;

import java.lang.ref.WeakReference;

/**
 * Passes AdCache results on to the manager's listeners, on the main thread. Holds the manager
 * weakly, like FloatLoadCallback.
 */
public class AdFetchCallback {

    /**
     * A weak reference lets the manager be collected while posted tasks or the cache still hold
     * this callback.
     */
    private final WeakReference<FloatAdManager> managerRef;

    public AdFetchCallback(FloatAdManager manager) {
        this.managerRef = new WeakReference<>(manager);
    }

    void onAdResult(final AdInfo info, final boolean success, final String reason) {
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatAdManager manager = managerRef.get();
                // Once the manager is collected, posted results are dropped silently.
                if (manager == null) return;
                // The listener list is read when the task runs, not when it is posted, so
                // listeners added meanwhile also get the event.
                for (FloatAdManager.FloatAdListener listener : manager.listeners) {
                    listener.onAdResult(info, success, reason);
                }
            }
        });
    }

    void onAdRefresh() {
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatAdManager manager = managerRef.get();
                if (manager == null) return;
                for (FloatAdManager.FloatAdListener listener : manager.listeners) {
                    listener.onAdRefresh();
                }
            }
        });
    }
}
