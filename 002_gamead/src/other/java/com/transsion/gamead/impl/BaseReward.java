/*
 * Runs a reward ad's load, retry, show and teardown around hooks supplied by subclasses. load
 * refuses a call while loading and answers at once when an ad is already loaded. Otherwise it
 * clears the retry state, marks the attempt as unreported, registers a connectivity receiver on
 * the application context once and calls reload. Failures arriving at handleLoadFailure are
 * retried every 15 seconds up to three times before notifyLoadFailed. A switch to Wi-Fi or mobile
 * data calls retryLoad, which cancels those retries and makes up to two network retries 10 seconds
 * apart.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.constant.AdConfig;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.RewardTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseReward implements RewardAdLoader {
    protected int loadRetryCount = 0;
    /**
     * All retries are posted on this handler, and reset cancels them in one call.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected boolean loading = false;
    /**
     * This class sets finished only to true, here and in destroy. retryLoad acts only while it is
     * false, so connectivity retries depend on a subclass clearing it.
     */
    protected boolean finished = true;
    protected boolean networkRetryPending = false;
    protected final RewardTracker tracker;
    private RewardConnectivityReceiver connectivityReceiver;
    /**
     * load and every scheduled timed retry set this flag; it is cleared once notifyLoadFailed runs
     * or once retryLoad takes over.
     */
    private boolean failedRetryPending = false;
    /**
     * When this is true, the network path reports its final failure to the listener; otherwise
     * that failure stays silent.
     */
    private boolean autoReloadPending = false;
    protected int networkRetryCount = 0;


    protected abstract boolean isLoaded();

    protected abstract void reload();

    protected abstract void doShow(Activity activity, GameAdRewardShowListener listener);

    protected abstract void notifyLoadFailed(int errorCode, String errorMsg, GameAdLoadListener listener);

    protected abstract void release();

    protected abstract void setListener(GameAdLoadListener listener);

    public BaseReward() {
        this.tracker = new RewardTracker(AdUnitConfig.getRewardUnitId());
    }

    /**
     * Allows two network retries. The count starts at 0 from retryLoad, so the first call posts a
     * reload and sets 1, and a failure of that reload routes back here to set 2 and post again.
     * The third failure stops and reports only if autoReloadPending is set. networkRetryPending
     * stays true until reset, so later failures end here too.
     */
    private void retryOnNetwork(int errorCode, String errorMsg, final GameAdLoadListener listener) {
        if (this.networkRetryCount >= 2) {
            AdLog.debug("GAD_Reward", "Up to max retry time while network is connect.");
            if (this.autoReloadPending && listener != null) {
                this.notifyLoadFailed(errorCode, errorMsg, listener);
            }
        } else {
            ++this.networkRetryCount;
            AdLog.debug("GAD_Reward", "Will retry to load reward due to network is connect. Current retry time is " + this.networkRetryCount);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    // The retry is skipped if the ad loaded in the meantime.
                    if (!BaseReward.this.isLoaded()) {
                        AdLog.debug("GAD_Reward", "Call to retry load reward.");
                        BaseReward.this.reload();
                    }

                }
            }, 10000L);
        }

    }

    static void retryLoad(BaseReward reward) {
        if (!reward.finished && AdConfig.getInstance().isRetryEnabled()) {
            reward.handler.removeCallbacksAndMessages(null);
            reward.loadRetryCount = 0;
            reward.networkRetryCount = 0;
            reward.networkRetryPending = true;
            reward.autoReloadPending = false;
            // A pending first load or timed retry means the listener has not been told of a result
            // yet, so the network retries take over reporting it.
            if (reward.failedRetryPending) {
                reward.failedRetryPending = false;
                reward.autoReloadPending = true;
            }

            // With the count just zeroed, this call always posts a retry, so the null listener is
            // never called.
            reward.retryOnNetwork(-1, "", null);
        }

    }

    /**
     * A call while loading gets -50. A call when an ad is already loaded gets onAdLoaded and
     * starts no new load.
     */
    public void load(Context context, GameAdLoadListener listener) {
        if (this.loading) {
            AdLog.debug("GAD_Reward", "Reward ad is loading,please wait for result.");
            if (listener != null) {
                listener.onAdFailedToLoad(-50, "Ad is loading.");
            }

        } else if (this.isLoaded()) {
            if (listener != null) {
                AdLog.debug("GAD_Reward", "Reward ad had load.");
                listener.onAdLoaded();
            }

        } else {
            this.reset();
            // The first attempt counts as unreported, so a network change before it finishes lets
            // the network retries deliver its final failure.
            this.failedRetryPending = true;
            this.context = context;
            this.setListener(listener);
            if (this.connectivityReceiver == null) {
                this.connectivityReceiver = this.new RewardConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                intentFilter.addAction("android.net.wifi.STATE_CHANGE");
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver is registered on the application context, which destroy uses again
                // to unregister it.
                this.context.getApplicationContext().registerReceiver(this.connectivityReceiver, intentFilter);
            }

            this.reload();
        }
    }

    /**
     * A missing or finishing activity gives -30, and an unloaded ad gives -3. The show request is
     * tracked only when doShow is actually reached.
     */
    public void show(Activity activity, GameAdRewardShowListener listener) {
        if (activity != null && !activity.isFinishing()) {
            if (this.isLoaded()) {
                this.tracker.showRequest().report();
                this.doShow(activity, listener);
            } else {
                AdLog.error("GAD_Reward", "Reward ad is not ready,please call load first.");
                if (listener != null) {
                    listener.onShowFailed(-3, "Reward ad is not ready, you should call load first or wait to loaded.");
                }
            }

        } else {
            AdLog.error("GAD_Reward", "Activity is null or activity is finish.");
            if (listener != null) {
                listener.onShowFailed(-30, "Param must be not null.");
            }

        }
    }

    /**
     * Unregistering comes first so that connectivity changes stop, then reset cancels the retries
     * before release. If unregistering throws, the exception is printed and the teardown goes on.
     */
    public void destroy() {
        if (this.connectivityReceiver != null && this.context != null) {
            try {
                this.context.getApplicationContext().unregisterReceiver(this.connectivityReceiver);
                this.connectivityReceiver = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        this.reset();
        this.release();
        this.finished = true;
        this.loading = false;
        this.context = null;
    }

    public boolean isReady() {
        return this.isLoaded();
    }

    /**
     * Only the counters and the network flag are reset; failedRetryPending and autoReloadPending
     * keep their values.
     */
    protected void reset() {
        this.handler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetryPending = false;
    }

    /**
     * Timed path example: failures raise loadRetryCount to 1, 2 and 3, and each posts a reload in
     * 15 s. The fourth failure finds 3 and reports, so the listener hears after four attempts and
     * about 45 s.
     */
    protected void handleLoadFailure(int errorCode, String errorMsg, GameAdLoadListener listener) {
        if (this.networkRetryPending) {
            this.retryOnNetwork(errorCode, errorMsg, listener);
        } else if (this.loadRetryCount >= 3) {
            this.notifyLoadFailed(errorCode, errorMsg, listener);
            this.failedRetryPending = false;
        } else {
            this.failedRetryPending = true;
            ++this.loadRetryCount;
            AdLog.debug("GAD_Reward", "Will retry to load reward in next time = " + 15000 + ",current retry time = " + this.loadRetryCount);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    // This reload runs without an isLoaded check, unlike the network retry.
                    BaseReward.this.reload();
                }
            }, 15000L);
        }

    }

    /**
     * Calls retryLoad on each move into Wi-Fi or mobile data. It starts from type -3, so the first
     * connected broadcast triggers a call, and it drops broadcasts that fall in the same second as
     * a stored transition.
     */
    private class RewardConnectivityReceiver extends BroadcastReceiver {
        private long wifiTime;
        private long mobileTime;
        private long noneTime;
        private int networkType;
        private SimpleDateFormat dateFormat;
        final BaseReward owner;

        private RewardConnectivityReceiver() {
            super();
            this.wifiTime = 0L;
            this.mobileTime = 0L;
            this.noneTime = 0L;
            this.networkType = -3;
            this.owner = BaseReward.this;
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (this.dateFormat == null) {
                    this.dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                }

                long dateInt = Long.valueOf(this.dateFormat.format(new Date()));
                if (dateInt != this.wifiTime && dateInt != this.mobileTime && dateInt != this.noneTime) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    int curType;
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Platform type 1 (TYPE_WIFI) maps to 0 and type 0 (TYPE_MOBILE) maps to
                        // 1. Any other type, or no connection, counts as -1.
                        if (networkInfo.getType() == 1) {
                            curType = 0;
                        } else if (networkInfo.getType() == 0) {
                            curType = 1;
                        } else {
                            curType = -1;
                        }
                    } else {
                        curType = -1;
                    }

                    if (curType == 0 && this.networkType != 0) {
                        this.wifiTime = dateInt;
                        this.networkType = curType;
                        BaseReward.retryLoad(this.owner);
                    } else if (curType == 1 && this.networkType != 1) {
                        this.mobileTime = dateInt;
                        this.networkType = curType;
                        BaseReward.retryLoad(this.owner);
                    } else if (curType == -1 && this.networkType != -1) {
                        this.noneTime = dateInt;
                        this.networkType = curType;
                    }

                }
            }
        }
    }
}
