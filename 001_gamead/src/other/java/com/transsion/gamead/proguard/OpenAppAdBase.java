/*
 * Holds the load and retry state shared by open-app ad implementations, while subclasses supply
 * loading, readiness and showing. retryLoad schedules up to three timed retries 15 s apart through
 * OpenAdRetryTask. Once loadFailed is set, every retry goes through retryOnNetwork, which allows
 * two more reloads 10 s apart through OpenAdReloadTask. Both post to a main-looper Handler, so
 * reset and resetAndRetry cancel queued retries by clearing that handler. Final failures go to
 * OpenAppAdManager, and the static notify helpers forward to the manager's registered listeners.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.OnOpenAppErrorListener;
import com.transsion.gamead.OnOpenAppLoadListener;
import com.transsion.gamead.OpenAppAdManager;

public abstract class OpenAppAdBase {
    public final String placeId;
    public final OpenAppBundle config;
    public NetworkChangeReceiver networkReceiver;
    public Context context;

    public boolean idle = true;
    public boolean loading = false;
    public int retryCount = 0;
    public int networkRetryCount = 0;
    public boolean loadFailed = false;
    public boolean pendingRetry = false;
    public boolean needsCallback = false;
    public final int initialLoadType = 1;
    public final int retryLoadType = 2;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OpenAppAdBase(String placeId) {
        this.placeId = placeId;
        this.config = new OpenAppBundle(placeId);
    }

    public abstract void onLoadFailed(int code);

    public abstract boolean isReady();

    public abstract void show(Activity activity);

    public static void notifyError(int code, String msg) {
        OnOpenAppErrorListener listener = OpenAppAdManager.getInstance().showListener;
        if (listener != null) {
            listener.onAdError(code, msg);
        }
    }

    public static void notifyLoaded() {
        OnOpenAppLoadListener listener = OpenAppAdManager.getInstance().loadListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public static void resetAndRetry(OpenAppAdBase adBase) {
        // Does nothing for an idle instance or when ads are disabled in config.
        if (adBase.idle || !AdConfig.INSTANCE.enabled) {
            return;
        }
        // Queued timed retries are cancelled before the counters restart, so none of them fires on
        // top of the network retries.
        adBase.mainHandler.removeCallbacksAndMessages(null);
        adBase.retryCount = 0;
        adBase.networkRetryCount = 0;
        // Setting loadFailed sends every later retryLoad call down the network path.
        adBase.loadFailed = true;
        adBase.needsCallback = false;
        // needsCallback is set only when a timed retry was pending, so only then does running out
        // of network retries report an error.
        if (adBase.pendingRetry) {
            adBase.pendingRetry = false;
            adBase.needsCallback = true;
        }
        // -1 and the empty message are the code and text of that eventual error.
        adBase.retryOnNetwork(-1, "");
    }

    public void reset() {
        // The receiver is unregistered from the application context, and the helper's context is
        // used when none is stored.
        if (this.networkReceiver != null) {
            if (this.context == null) {
                this.context = AdSingletons.helper.getContext();
            }
            try {
                this.context.getApplicationContext().unregisterReceiver(this.networkReceiver);
                // The field is cleared only after a successful unregister.
                this.networkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mainHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        networkRetryCount = 0;
        loadFailed = false;
        idle = true;
        loading = false;
        this.context = null;
    }

    public final void retryLoad(int code, String msg) {
        if (loadFailed) {
            retryOnNetwork(code, msg);
            return;
        }
        // Starting from retryCount 0, the first three calls post retries and raise the count to 3;
        // the fourth reports the error and clears pendingRetry.
        if (retryCount >= 3) {
            GameAdLog.error("GAD_Open", "Retry much times! Stop to retry.");
            OpenAppAdManager.getInstance().notifyError(code, msg);
            this.pendingRetry = false;
            return;
        }
        pendingRetry = true;
        retryCount++;
        GameAdLog.debug("GAD_Open", "Will retry to load  open app ad in next time = " + 15000 + ",current retry time = " + retryCount);
        mainHandler.postDelayed(new OpenAdRetryTask(this), 15000L);
    }

    public final void retryOnNetwork(final int code, final String msg) {
        // networkRetryCount goes 0 to 1 to 2 over two calls; the third call stops and reports only
        // if needsCallback is set.
        if (networkRetryCount >= 2) {
            GameAdLog.debug("GAD_Open", "Up to max retry time while network is connect.");
            if (needsCallback) {
                GameAdLog.error("GAD_Open", "Retry much times! Stop to retry.");
                OpenAppAdManager.getInstance().notifyError(code, msg);
            }
            return;
        }
        networkRetryCount++;
        GameAdLog.debug("GAD_Open", "Will retry to load open app ad due to network is connect. Current retry time is " + networkRetryCount);
        mainHandler.postDelayed(new OpenAdReloadTask(this), 10000L);
    }
}
