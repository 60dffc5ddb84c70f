/*
 * Base for rewarded video ads. load refuses a second call while loading, answers at once when an
 * ad is already loaded, and otherwise clears retry state, calls doLoad, registers one connectivity
 * receiver and calls startLoad. Errors passed to handleLoadFailure either queue a RewardRetryTask
 * after 15 s, up to three times, or, in network-retry mode entered on reconnect, reload after 10 s
 * up to two times. All timed work sits on mainHandler, which resetState and onNetworkConnected
 * clear; destroy unregisters the receiver, clears state and calls doRelease.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.RewardAdReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 激励视频广告实现基类
 * 
 */
public abstract class RewardAdBase implements RewardAdApi {
    /**
     * Holds every timed retry for this instance, so removeCallbacksAndMessages(null) cancels them
     * all.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built with the track URL in the constructor; show uses it to report a user show.
     */
    protected final RewardAdReporter reporter;

    /**
     * Set by load, cleared by destroy; must be non-null when load registers the receiver.
     */
    protected Context context;

    /**
     * Ordinary retry count; handleLoadFailure stops retrying once it reaches 3.
     */
    protected int loadRetryCount = 0;

    /**
     * Registered once by the first load that reaches that step; set to null only after a
     * successful unregister.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * True while a 15 s retry is queued, so a reconnect can promote it to notifyOnFailure.
     */
    private boolean failedWaitingRetry = false;
    /**
     * Allows the last network-retry failure to reach the listener; set only when a reconnect
     * replaced a pending ordinary retry.
     */
    private boolean notifyOnFailure = false;
    /**
     * Reloads done in network-retry mode; the limit is 2.
     */
    protected int networkRetryCount = 0;
    /**
     * While true, failures go to scheduleNetworkRetry; onNetworkConnected sets it and resetState
     * clears it.
     */
    protected boolean networkRetryMode = false;

    /** 是否正在加载 */
    protected boolean loading = false;
    /**
     * Starts true and destroy sets it to true; onNetworkConnected is skipped while it holds.
     */
    protected boolean released = true;

    static void onNetworkConnected(RewardAdBase reward) {
        if (!reward.released && AdConstantConfig.getInstance().isNetworkConnected()) {
            // Cancels every queued retry of either kind before the network-retry cycle starts.
            reward.mainHandler.removeCallbacksAndMessages(null);
            reward.loadRetryCount = 0;
            reward.networkRetryCount = 0;
            reward.networkRetryMode = true;
            reward.notifyOnFailure = false;
            // A pending ordinary retry is being replaced, so the final failure of this cycle may
            // be reported.
            if (reward.failedWaitingRetry) {
                reward.failedWaitingRetry = false;
                reward.notifyOnFailure = true;
            }

            // Posts the first 10 s reload; the -1 code and null listener mean nothing is reported
            // from here.
            reward.scheduleNetworkRetry(-1, "", null);
        }
    }

    private void scheduleNetworkRetry(final int errorCode, final String message, final GameAdLoadListener loadListener) {
        // Trace: a reconnect makes the count 1, one failure makes it 2, and the next failure finds
        // 2 and stops, giving two reloads per reconnect.
        if (networkRetryCount >= 2) {
            AdLog.debug("GAD_Reward", "Up to max retry time while network is connect.");
            // Reports only when a reconnect replaced a pending ordinary retry and a listener was
            // passed in.
            if (notifyOnFailure && loadListener != null) {
                this.onLoadFailed(errorCode, message, loadListener);
            }
        } else {
            this.networkRetryCount++;
            AdLog.debug("GAD_Reward",
                    "Will retry to load reward due to network is connect. Current retry time is " + this.networkRetryCount);
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    // No reload if the ad finished loading during the wait.
                    if (!RewardAdBase.this.isLoaded()) {
                        AdLog.debug("GAD_Reward", "Call to retry load reward.");
                        RewardAdBase.this.startLoad();
                    }

                }
            }, 10000);
        }
    }

    public void load(Context context, GameAdLoadListener listener) {
        // -50 while a load runs; an ad already held is reported loaded at once without a new
        // request.
        if (this.loading) {
            AdLog.debug("GAD_Reward", "Reward ad is loading,please wait for result.");
            if (listener != null) {
                listener.onAdFailedToLoad(-50, "Ad is loading.");
            }

        } else {
            if (this.isLoaded()) {
                if (listener != null) {
                    AdLog.debug("GAD_Reward", "Reward ad had load.");
                    listener.onAdLoaded();
                }
            } else {
                // Clears leftover tasks and counters before starting a fresh attempt.
                this.resetState();
                this.context = context;
                this.doLoad(listener);
                if (this.networkReceiver == null) {
                    this.networkReceiver = new NetworkChangeReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Registering on the application context keeps the receiver independent of any
                    // Activity; destroy uses the same context to unregister.
                    this.context.getApplicationContext().registerReceiver(this.networkReceiver, filter);
                }

                this.startLoad();
            }

        }
    }

    public void show(Activity activity, GameAdRewardShowListener listener) {
        // Order of checks: a live Activity (else -30), then a loaded ad (else -3); only then is
        // the show tracked and doShow called.
        if (activity != null && !activity.isFinishing()) {
            if (this.isLoaded()) {
                this.reporter.setUserShow().track();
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

    public void destroy() {
        if (this.networkReceiver != null && this.context != null) {
            // A receiver that is not registered makes unregisterReceiver throw, which is caught;
            // the field then stays set.
            try {
                this.context.getApplicationContext().unregisterReceiver(this.networkReceiver);
                this.networkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clearing queued retries before doRelease leaves nothing to call startLoad on the
        // released ad.
        this.resetState();
        this.doRelease();
        this.released = true;
        this.loading = false;
        this.context = null;
    }

    protected void resetState() {
        // Removes all pending runnables on this handler; the two notification flags are not reset
        // here.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetryMode = false;
    }

    protected void handleLoadFailure(int errorCode, String errorMessage, GameAdLoadListener listener) {
        // Ordinary trace: counts 0, 1 and 2 each queue a 15 s retry and rise to 1, 2 and 3; at 3
        // the next failure goes to onLoadFailed.
        if (this.networkRetryMode) {
            this.scheduleNetworkRetry(errorCode, errorMessage, listener);
        } else if (this.loadRetryCount >= 3) {
            this.onLoadFailed(errorCode, errorMessage, listener);
            this.failedWaitingRetry = false;
        } else {
            // Records the pending retry so a reconnect during the 15 s wait can take it over.
            this.failedWaitingRetry = true;
            ++this.loadRetryCount;
            AdLog.debug("GAD_Reward", "Will retry to load reward in next time = " + 15000 + ",current retry time = " + this.loadRetryCount);
            this.mainHandler.postDelayed(new RewardRetryTask(this), 15000);
        }
    }

    protected abstract boolean isLoaded();

    protected abstract void doLoad(GameAdLoadListener listener);


    protected abstract void startLoad();

    protected abstract void doShow(Activity activity, GameAdRewardShowListener listener);

    protected abstract void onLoadFailed(int errorCode, String errorMessage, GameAdLoadListener listener);

    public boolean isReady() {
        return this.isLoaded();
    }

    protected abstract void doRelease();

    public RewardAdBase() {
        this.reporter = new RewardAdReporter(AdUtils.getTrackUrl());
    }

    /**
     * Watches connectivity and calls onNetworkConnected when the active network changes into Wi-Fi
     * or mobile; only CONNECTIVITY_ACTION broadcasts are acted on.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        private long lastWifiTime = 0;
        private long lastMobileTime = 0;
        private long lastNoneTime = 0;
        /**
         * -3 is none of the tracked states, so the first Wi-Fi or mobile broadcast is a change.
         */
        private int lastNetworkType = -3;
        private SimpleDateFormat dateFormat;

        private NetworkChangeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (this.dateFormat == null) {
                    this.dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                }

                String curTime = this.dateFormat.format(new Date());
                // The current time to the second as a long; a repeat in the same second as any
                // recorded transition is ignored.
                long t = Long.valueOf(curTime).longValue();
                if (t != this.lastWifiTime && t != this.lastMobileTime && t != this.lastNoneTime) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // Stays -1 when there is no active network or it is connected with another
                    // type.
                    int netStatus = -1;
                    if (info != null && info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netStatus = 0;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            netStatus = 1;
                        }
                    }

                    // Wi-Fi to mobile fires again, a repeated Wi-Fi broadcast does not, and going
                    // offline only records -1.
                    if (netStatus == 0 && this.lastNetworkType != 0) {
                        this.lastWifiTime = t;
                        this.lastNetworkType = 0;
                        RewardAdBase.onNetworkConnected(RewardAdBase.this);
                    } else if (netStatus == 1 && this.lastNetworkType != 1) {
                        this.lastMobileTime = t;
                        this.lastNetworkType = 1;
                        RewardAdBase.onNetworkConnected(RewardAdBase.this);
                    } else if (netStatus == -1 && this.lastNetworkType != -1) {
                        this.lastNoneTime = t;
                        this.lastNetworkType = -1;
                    }
                }
            }
        }
    }
}
