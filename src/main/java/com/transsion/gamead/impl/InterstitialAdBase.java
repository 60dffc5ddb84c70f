/*
 * Base for interstitial ads. load rejects overlapping calls, reuses an ad that is already loaded,
 * and otherwise resets retry state, calls doLoad, registers a connectivity receiver once, then
 * startLoad. Subclass errors go through handleLoadFailure, which runs one of two retry schemes on
 * mainHandler: up to three ordinary retries 15 s apart, or, after connectivity returns, up to two
 * network retries 10 s apart. Both schemes share mainHandler, so resetState and onNetworkConnected
 * cancel both by clearing it; destroy unregisters the receiver and releases the ad.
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
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.InterstitialAdReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 插屏广告实现基类
 * 
 */
public abstract class InterstitialAdBase implements InterstitialAdApi {
    /** 广告上报 */
    protected final InterstitialAdReporter adReporter;
    /** 是否正在加载 */
    protected boolean loading = false;
    /** 加载失败后的重试次数 */
    protected int loadRetryCount = 0;
    /** 主线程Handler */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by load and cleared by destroy; its application context holds the receiver registration,
     * so it must be non-null when load registers the receiver.
     */
    protected Context context;

    /**
     * onNetworkConnected does nothing while this is true; it starts true and destroy sets it back
     * to true.
     */
    protected boolean released = true;
    /**
     * Created and registered by the first load that reaches that step; cleared only when
     * unregistering succeeds.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Count of reloads in network-retry mode; scheduleNetworkRetry stops at 2.
     */
    protected int netRetryCount = 0;
    /**
     * Set by onNetworkConnected and cleared by resetState; while set, handleLoadFailure sends
     * failures to scheduleNetworkRetry instead of the 15 s retries.
     */
    protected boolean networkRetryMode = false;

    /**
     * True while an ordinary 15 s retry is queued; onNetworkConnected turns it into
     * notifyOnFailure.
     */
    private boolean failedWaitingRetry = false;
    /**
     * Lets the last network-retry failure reach the listener; set only when connectivity returned
     * while an ordinary retry was pending.
     */
    private boolean notifyOnFailure = false;

    /**
     * Turns connectivity broadcasts into transitions. Only CONNECTIVITY_ACTION is handled, the
     * active network maps to 0 for Wi-Fi, 1 for mobile and -1 otherwise, and onNetworkConnected
     * runs on each change into Wi-Fi or mobile.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        private long lastWifiTime = 0;
        private long lastMobileTime = 0;
        private long lastNoneTime = 0;
        /**
         * -3 matches none of the three states, so the first Wi-Fi or mobile broadcast counts as a
         * change.
         */
        private int lastNetworkType = -3;
        private SimpleDateFormat dateFormat;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                }

                String curTime = dateFormat.format(new Date());
                // The time to the second as a long; a broadcast in the same second as the last
                // recorded transition of any type is dropped.
                long t = Long.valueOf(curTime).longValue();
                if (t != lastWifiTime && t != lastMobileTime && t != lastNoneTime) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // A connected network of any other type also stays at -1, the same as no
                    // network.
                    int netStatus = -1;
                    if (info != null && info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netStatus = 0;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            netStatus = 1;
                        }
                    }

                    // Example: Wi-Fi to mobile fires again, a repeated Wi-Fi broadcast does not,
                    // and losing the network only records -1 without a reload.
                    if (netStatus == 0 && lastNetworkType != 0) {
                        lastWifiTime = t;
                        lastNetworkType = 0;
                        onNetworkConnected(InterstitialAdBase.this);
                    } else if (netStatus == 1 && lastNetworkType != 1) {
                        lastMobileTime = t;
                        lastNetworkType = 1;
                        onNetworkConnected(InterstitialAdBase.this);
                    } else if (netStatus == -1 && lastNetworkType != -1) {
                        lastNoneTime = t;
                        lastNetworkType = -1;
                    }
                }
            }
        }
    }

    /**
     * Drops every queued task on mainHandler, resets both counters and enters network-retry mode,
     * then posts the first network retry; the -1 code and null listener mean this call itself
     * never notifies.
     */
    static void onNetworkConnected(InterstitialAdBase interstitial) {
        if (!interstitial.released && AdConstantConfig.getInstance().isNetworkConnected()) {
            interstitial.mainHandler.removeCallbacksAndMessages(null);
            interstitial.loadRetryCount = 0;
            interstitial.netRetryCount = 0;
            interstitial.networkRetryMode = true;
            interstitial.notifyOnFailure = false;
            // An ordinary retry was pending and is now replaced, so the final network-retry
            // failure may reach the listener.
            if (interstitial.failedWaitingRetry) {
                interstitial.failedWaitingRetry = false;
                interstitial.notifyOnFailure = true;
            }

            interstitial.scheduleNetworkRetry(-1, "", null);
        }
    }

    /**
     * Trace: a reconnect sets netRetryCount to 1 and waits 10 s; a failure then sets 2 and waits
     * again; the next failure finds 2 and stops, so each reconnect gives two reloads.
     */
    private void scheduleNetworkRetry(final int errorCode, final String message, final GameAdLoadListener loadListener) {
        if (netRetryCount >= 2) {
            AdLog.debug("GAD_Interstitial", "Up to max retry time while network is connect.");
            // The listener hears the failure only in the case set up by onNetworkConnected, and
            // only when one was passed in.
            if (notifyOnFailure && loadListener != null) {
                onLoadFailed(errorCode, message, loadListener);
            }
        } else {
            netRetryCount++;
            AdLog.debug("GAD_Interstitial",
                    "Will retry to load interstitial due to network is connect. Current retry time is " + netRetryCount);
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    // Skips the reload if the ad loaded during the wait.
                    if (!InterstitialAdBase.this.isLoaded()) {
                        AdLog.debug("GAD_Interstitial", "Call to retry load interstitial.");
                        InterstitialAdBase.this.startLoad();
                    }

                }
            }, 10000);
        }
    }

    protected abstract boolean isLoaded();

    protected abstract void doLoad(GameAdLoadListener listener);

    protected abstract void startLoad();

    public InterstitialAdBase() {
        this.adReporter = new InterstitialAdReporter(AdUtils.getLogUrl());
    }

    public void load(Context context, GameAdLoadListener listener) {
        // Three outcomes: -50 while loading, an immediate onAdLoaded if an ad is already held, or
        // else a fresh attempt.
        if (this.loading) {
            AdLog.debug("GAD_Interstitial", "Interstitial ad is loading,please wait for result.");
            if (listener != null) {
                listener.onAdFailedToLoad(-50, "Ad is loading.");
            }

        } else {
            if (this.isLoaded()) {
                if (listener != null) {
                    AdLog.debug("GAD_Interstitial", "Interstitial ad had load.");
                    listener.onAdLoaded();
                }
            } else {
                // Clears tasks and counters left from an earlier cycle before the new attempt.
                this.resetState();
                this.context = context;
                // doLoad receives the listener before startLoad, which takes none, runs.
                this.doLoad(listener);
                if (this.networkReceiver == null) {
                    this.networkReceiver = new InterstitialAdBase.NetworkChangeReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Registered on the application context so it is not tied to an Activity;
                    // destroy unregisters through the same context.
                    this.context.getApplicationContext().registerReceiver(this.networkReceiver, filter);
                }

                this.startLoad();
            }

        }
    }

    public void show(Activity activity, GameAdShowListener listener) {
        // Checks run in order: a live Activity (else -30), a loaded ad (else -3), then the user
        // show is tracked before doShow.
        if (activity != null && !activity.isFinishing()) {
            if (this.isLoaded()) {
                this.adReporter.setUserShow().track();
                this.doShow(activity, listener);
            } else {
                AdLog.error("GAD_Interstitial", "Interstitial ad is not ready,please call load first.");
                if (listener != null) {
                    listener.onShowFailed(-3, "Interstitial ad is not ready, you should call load first or wait to loaded.");
                }

            }
        } else {
            AdLog.error("GAD_Interstitial", "Activity is null or activity is finish.");
            if (listener != null) {
                listener.onShowFailed(-30, "Param must be not null.");
            }

        }
    }

    protected abstract void doShow(Activity activity, GameAdShowListener listener);

    protected abstract void onLoadFailed(int errorCode, String errorMessage, GameAdLoadListener listener);


    public void destroy() {
        if (this.networkReceiver != null && this.context != null) {
            // unregisterReceiver throws if the receiver is not registered, so the call is caught;
            // once context is null a later destroy skips this step.
            try {
                this.context.getApplicationContext().unregisterReceiver(this.networkReceiver);
                this.networkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs before doRelease so no queued retry is left to call startLoad after release.
        this.resetState();
        this.doRelease();
        this.released = true;

        this.loading = false;
        this.context = null;
    }

    protected void resetState() {
        // Removes every pending runnable on this instance's handler, both the 15 s and 10 s
        // retries; failedWaitingRetry and notifyOnFailure are left as they are.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.netRetryCount = 0;
        this.networkRetryMode = false;
    }

    protected abstract void doRelease();

    public boolean isReady() {
        return this.isLoaded();
    }

    protected void handleLoadFailure(int errorCode, String errorMessage, GameAdLoadListener listener) {
        // Ordinary trace: loadRetryCount 0, 1 and 2 each schedule a retry and become 1, 2 and 3;
        // the fourth failure finds 3 and calls onLoadFailed, so there are at most three ordinary
        // retries.
        if (this.networkRetryMode) {
            this.scheduleNetworkRetry(errorCode, errorMessage, listener);
        } else if (this.loadRetryCount >= 3) {
            this.onLoadFailed(errorCode, errorMessage, listener);
            this.failedWaitingRetry = false;
        } else {
            // Marks a pending retry so that a reconnect during the wait can take it over.
            this.failedWaitingRetry = true;
            this.loadRetryCount++;
            AdLog.debug("GAD_Interstitial", "Will retry to load  interstitial in next time = " + 15000 + ",current retry time = " + this.loadRetryCount);
            this.mainHandler.postDelayed(new InterstitialRetryTask(this), 15000);
        }
    }
}
