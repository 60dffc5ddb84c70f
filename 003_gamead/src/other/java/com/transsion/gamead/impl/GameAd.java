/*
 * Shared base for ad loaders that tracks load state, retries and a waiting dialog. Subclasses
 * implement loadAd3 and report back through onLoaded or onLoadFailed. A failure while online
 * schedules loadAd3 again after 30 seconds, up to 3 times, before the listener hears of it. A
 * failure while offline registers one NetStateRetryObserver on the network LiveData, which
 * triggers a reload once connectivity returns. onLoaded and cancelLoad remove that observer.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.Observer;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.view.WaitingDialog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public abstract class GameAd {

    final String adTag;
    public GameAdLoadListener loadListener;
    protected GameAdShowListener showListener;
    /**
     * Counts failed attempts in the current load cycle; a nonzero value means a retry is pending,
     * which isLoading reports.
     */
    private int retryCount = 0;
    public long loadStartTime = 0;

    WaitingDialog waitingDialog;
    boolean loading = false;
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            GameSDKUtils.LOG.i(adTag + " Ad load failed, try again. " + getClass().getSimpleName() + " try " + retryCount);
            loadAd3();
        }
    };

    public GameAd(String tag) {
        adTag = tag;
    }


    protected abstract void loadAd3();

    /**
     * Creates and shows a dialog only when none is held, so repeated calls show one dialog.
     */
    protected void showWaitingDialog(Activity activity) {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(activity);
            waitingDialog.show();
        }
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                // Assumes the dialog's context is a ContextWrapper around the Activity it was
                // built with.
                Context context = ((ContextWrapper) waitingDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Dismissing on a finishing or destroyed activity is skipped to avoid touching
                    // a dead window.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        waitingDialog.dismiss();
                    }
                } else {
                    waitingDialog.dismiss();
                }
            }
            // Cleared even when not dismissed, so the next showWaitingDialog builds a fresh
            // dialog.
            waitingDialog = null;
        }
    }

    /**
     * 调用此方法后，广告会自动在数次后重新加载
     */
    public void onLoadFailed(int errorCode, String shortMsg) {
        final int maxRetry = 3;
        retryCount++;
        // Example: online failures 1 to 3 each schedule a retry in 30 s; the fourth resets the
        // count to 0 and reports onAdFailedToLoad. An offline failure reports at once.
        if (retryCount <= maxRetry && NetStateSync.getNetState() != -1) {
            final long retryDelayMs = 30000;
            GameSDKUtils.LOG.i(adTag + " Ad load failed, try after " + (retryDelayMs) + " try times " + retryCount);
            GameCoreInitializer.get().mainThreadHandler.postDelayed(retryRunnable, retryDelayMs);
        } else {//判定加载结束
            retryCount = 0;
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(errorCode, shortMsg);
            }
            GameSDKUtils.LOG.i(adTag + " Ad load failed, finished");
        }
        loading = false;

        // Guarded by this so concurrent failures register at most one network observer.
        synchronized (this) {
            if (NetStateSync.getNetState() == -1) {
                if (netStateObserver != null) {
                    GameSDKUtils.LOG.i(adTag + " addNetStateObserver()-> ever add observer");
                    return;
                }
                int netState = NetStateSync.getNetState();
                NetStateRetryObserver observer = new NetStateRetryObserver(this, netState);
                netStateObserver = observer;
                // The observer field is set now, but the LiveData registration happens later on
                // the main thread.
                GameCoreInitializer.get().mainThreadHandler.post(new GameAd$2(this, observer));
            }
        }
    }


    /**
     * Stops pending retries and network watching but leaves the loading flag unchanged.
     */
    public void cancelLoad() {
        removeNetStateObserver2();
        retryCount = 0;
        GameCoreInitializer.get().mainThreadHandler.removeCallbacks(retryRunnable);
    }

    public void onLoaded() {
        removeNetStateObserver2();
        retryCount = 0;
        loading = false;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    public void markLoading() {
        loading = true;
        GameSDKUtils.LOG.d(getClass().getSimpleName() + " isLoading is true");
    }

    public boolean isLoading() {
        return loading || retryCount != 0;
    }

    /**
     * Written under the lock on this; volatile so reads elsewhere see the latest value.
     */
    private volatile Observer<Integer> netStateObserver;

    private void removeNetStateObserver2() {
        synchronized (this) {
            final Observer observer = netStateObserver;
            if (observer != null) {
                netStateObserver = null;
                // Cleared under the lock, but removed from LiveData on the main thread, as
                // LiveData requires.
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GameSDKUtils.LOG.i(adTag + " run()-> remove net observer");
                        NetStateSync.getNetStateLiveData().removeObserver(observer);
                    }
                });
            } else {
                GameSDKUtils.LOG.i(adTag + " removeNetStateObserver()-> never add net observer");
            }
        }
    }
}
