/*
 * Base for ad loaders that retry failed loads on their own. A failure reported through
 * onLoadFailed posts retryLoadTask on the main handler after 10 s, up to two times. A third
 * failure, or any failure while offline, goes to loadListener instead. While offline it also
 * registers a NetStateObserver on the shared net-state LiveData, so a later reconnect leads to
 * startLoad. onLoadSuccess and cancelRetry remove that observer and reset the counter; subclasses
 * supply startLoad, while markLoading and the result methods track each attempt.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

public abstract class AdLoadBase {
    final String adName;
    /**
     * Receives only the final result: onAdLoaded on success, and onAdFailedToLoad once retrying
     * stops; null is allowed and skipped.
     */
    public GameAdLoadListener loadListener;
    /**
     * 重试计数器
     */
    private int retryCount = 0;
    /**
     * 是否正在加载
     */
    boolean loading = false;

    /**
     * The observer that is registered or queued for registration. It is read and swapped under the
     * instance lock so at most one is added, and it is volatile so other threads see it cleared.
     */
    private volatile Observer<Integer> netStateObserver;

    protected GameAdShowListener showListener;

    public AdLoadBase(String adName) {
        this.adName = adName;
    }

    /**
     * A single shared instance, so cancelRetry can drop a queued retry with removeCallbacks.
     */
    Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            AdLog.debug("GAD_Process", adName + " ad load failed, try again. " + this.getClass().getSimpleName() + " try " + retryCount);
            //载入广告
            startLoad();
        }
    };

    private void removeNetObserver() {
        synchronized (AdLoadBase.this) {
            if (netStateObserver == null) {
                AdLog.debug("GAD_Process", "Never add net observer.");
                return;
            }

            // The field is cleared under the lock before removal is posted, so a failure arriving
            // meanwhile can register a fresh observer; LiveData only allows removeObserver on the
            // main thread, hence the post.
            Observer<Integer> observer = netStateObserver;
            netStateObserver = null;
            GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("GAD_Process", "Remove net observer.");
                    NetStateSync.getNetStateLiveData().removeObserver(observer);
                }
            });
        }
    }

    protected abstract void startLoad();

    public void onSourceLoadFailed(int err, String msg, String sourceMsg) {
        AdLog.debug("GAD_Process", "Load ad fail, source message = " + sourceMsg + " error code = " + err + ",error message = " + msg);
        onLoadFailed(err, msg);
    }


    public void onLoadFailed(int errCode, String errMsg) {
        // Worked count: the first failure sets 1 and retries, the second sets 2 and retries, and
        // the third sets 3, which is over 2, so the listener gets the error and the count returns
        // to 0.
        retryCount++;
        //最多重试次数
        if (retryCount > 2 || NetStateSync.getNetState() == -1) {
            // An offline failure stops at once with no timed retry; recovery then rests on the net
            // observer registered below.
            retryCount = 0;
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(errCode, errMsg);
            }

            AdLog.debug("GAD_Process", "Load ad fail too times, stop to load " + adName);
        } else {
            AdLog.debug("GAD_Process", adName + " Ad load failed, try after " + 10000 + " try times " + retryCount);
            GameCoreInitializer.get().mainThreadHandler.postDelayed(retryLoadTask, 10000L);
        }
        // Cleared in both branches so NetStateObserver and NetStateCheckTask, which skip while
        // loading, can start a reload.
        loading = false;
        synchronized (AdLoadBase.this) {
            if (NetStateSync.getNetState() == -1) {
                // An observer is already registered or queued, so no second one is added.
                if (netStateObserver != null) {
                    AdLog.debug("GAD_Process", adName + " addNetStateObserver()-> ever add observer");
                    return;
                }
                // Captures the state read at this moment, normally -1; NetStateCheckTask reloads
                // only once the state differs from it.
                final int netState = NetStateSync.getNetState();
                Observer<Integer> observer = new NetStateObserver(this, netState);
                netStateObserver = observer;
                // observeForever must run on the main thread, so registration is posted there.
                GameCoreInitializer.get().mainThreadHandler.post(new NetObserverRegistrar(this, observer));
            }
        }
    }

    /**
     * 取消retry
     */
    public void cancelRetry() {
        // Drops the queued retry and the observer but leaves loading as it is.
        removeNetObserver();
        retryCount = 0;
        GameCoreInitializer.get().mainThreadHandler.removeCallbacks(retryLoadTask);
    }


    public void onLoadSuccess() {
        // Clearing the count here means the next failure starts a fresh cycle of two retries.
        removeNetObserver();
        retryCount = 0;
        loading = false;
        if (loadListener != null) {
            AdLog.debug("GAD_Process", this.getClass().getSimpleName() + "load call back.");
            //callback
            loadListener.onAdLoaded();
        }
    }


    public void markLoading() {
        // NetStateObserver and NetStateCheckTask read this flag so they do not start a second
        // load.
        loading = true;
        AdLog.debug("GAD_Process", this.getClass().getSimpleName()  + " loading is true");
    }


    /**
     * retryCount is cleared by a reported failure, onLoadSuccess and cancelRetry, so this is true
     * only while a load or a queued retry is pending.
     */
    public boolean isLoadingOrRetrying() {
        if (loading || retryCount != 0) {
            return true;
        }
        return false;
    }
}
