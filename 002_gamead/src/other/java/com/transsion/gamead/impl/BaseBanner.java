/*
 * Drives a banner ad through loading, retrying and teardown, and leaves the platform work to
 * subclasses. loadAd places the container, registers a connectivity receiver once and calls
 * showAd. The subclass then reports back through onBannerLoaded, onLoadFailed and the other
 * callbacks, which log, report to the tracker and forward to the listener. A failed load is
 * retried every 10 seconds, up to two times. When the network switches to Wi-Fi or mobile data,
 * retryLoad cancels those retries and makes one network-triggered retry instead. The loaded,
 * loading and retry fields are shared by these paths, and every posted retry lives on one handler,
 * so they can all be cancelled together.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.constant.AdConfig;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.BannerTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseBanner implements BannerAdLoader {
    /**
     * Every retry is posted here, so removeCallbacksAndMessages(null) in loadAd, reset and
     * retryLoad cancels all of them at once.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private BannerConnectivityReceiver connectivityReceiver;
    /**
     * This starts true, so retryLoad ignores connectivity changes until a load has actually
     * failed.
     */
    protected boolean loaded = true;
    /**
     * This is true while a timed retry is pending and the listener has not yet heard a final
     * failure; retryLoad turns it into reloadAfterNetwork.
     */
    protected boolean retryScheduled = false;
    /**
     * When this is true, the network retry reports its final failure to the listener; otherwise
     * that failure stays silent, because the listener was already told.
     */
    protected boolean reloadAfterNetwork = false;
    protected int loadRetryCount = 0;
    protected int networkRetryCount = 0;
    protected boolean networkRetryPending = false;
    protected boolean loading = false;
    protected GameAdBannerListener adListener;
    /**
     * The unit id is read once, when the object is built, and the tracker below is tied to the
     * same id.
     */
    protected String adUnitId = AdUnitConfig.getBannerUnitId();
    protected BannerTracker tracker = new BannerTracker(this.adUnitId);
    protected FrameLayout bannerContainer;

    protected abstract String getPlatformName();

    protected abstract ViewGroup getAdView();

    protected abstract void showAd(Activity activity);

    protected abstract void detachView();

    protected abstract void release();

    protected abstract void reload();

    /**
     * A call made while loading is refused with -50 and leaves the running load untouched.
     * Otherwise the old view, the pending retries and all counters are cleared before the new
     * attempt starts.
     */
    public void loadAd(Activity activity, FrameLayout.LayoutParams params, FrameLayout container, boolean autoAddToRoot) {
        AdLog.debug("GAD_Banner", "Request banner by " + this.getPlatformName() + ". The ad unit = " + this.adUnitId);
        this.tracker.showRequest().report();
        if (this.loading) {
            AdLog.debug("GAD_Banner", "Banner ad is loading,please wait for result.");
            if (this.adListener != null) {
                this.adListener.onAdFailedToLoad(-50, "Ad is loading.");
            }

        } else {
            this.loading = true;
            this.retryScheduled = false;
            // removeBannerView ends by nulling bannerContainer, so the new container has to be
            // assigned after it.
            this.removeBannerView(activity);
            this.bannerContainer = container;
            this.handler.removeCallbacksAndMessages(null);
            this.loadRetryCount = 0;
            this.networkRetryCount = 0;
            this.networkRetryPending = false;
            // The receiver is registered once per instance on the AdInitializer context, and
            // destroy is the only place that unregisters it.
            if (this.connectivityReceiver == null) {
                this.connectivityReceiver = this.new BannerConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                intentFilter.addAction("android.net.wifi.STATE_CHANGE");
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                AdInitializer.get().context.registerReceiver(this.connectivityReceiver, intentFilter);
            }

            // If adding the container to the activity throws, loading is cleared, the container is
            // removed and -100 is reported. showAd is never reached in that case.
            if (autoAddToRoot) {
                try {
                    AdLog.debug("GAD_Banner", "Auto add to root view group.");
                    activity.addContentView(container, params);
                } catch (Exception exception) {
                    AdLog.error("GAD_Banner", "Can not add in root view, you can retry load again.");
                    this.loading = false;
                    this.removeBannerView(activity);
                    if (this.adListener != null) {
                        this.adListener.onAdFailedToLoad(-100, "Can not add in root view, you can retry load again.");
                    }

                    return;
                }
            }

            // loading stays true until the subclass reports through onBannerLoaded or
            // onLoadFailed, or until reset runs.
            this.showAd(activity);
        }
    }

    /**
     * The listener is cleared after reset so that no later callback reaches it. Unregistering the
     * receiver stops connectivity changes from calling retryLoad.
     */
    public void destroy(Activity activity) {
        AdLog.debug("GAD_Banner", "User request destroy banner.");
        this.release();
        this.reset(activity);
        this.adListener = null;
        if (this.connectivityReceiver != null) {
            AdInitializer.get().context.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }

    }

    /**
     * Setting loaded to true makes retryLoad ignore later connectivity changes until another load
     * fails.
     */
    protected void reset(Activity activity) {
        this.removeBannerView(activity);
        this.loading = false;
        this.handler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetryPending = false;
        this.loaded = true;
    }

    /**
     * This is the network-triggered path, which allows a single retry. Example: retryLoad zeroes
     * networkRetryCount, so the first call sets it to 1 and posts a reload. If that reload fails,
     * onLoadFailed comes back here and sees 1. It then gives up, clears the network state, and
     * reports the failure only if reloadAfterNetwork was set.
     */
    protected void handleLoadFailure(int errorCode, String errorMsg, GameAdBannerListener listener) {
        if (this.networkRetryCount >= 1) {
            AdLog.debug("GAD_Banner", "Up to max retry time while network is connect.");
            if (this.reloadAfterNetwork && listener != null) {
                listener.onAdFailedToLoad(errorCode, errorMsg);
            }

            this.networkRetryCount = 0;
            this.networkRetryPending = false;
        } else {
            ++this.networkRetryCount;
            AdLog.debug("GAD_Banner", "Will retry to load banner due to network is connect. Current retry time is " + this.networkRetryCount);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    // If a load succeeded in the meantime, this runnable does nothing.
                    if (!BaseBanner.this.loaded) {
                        AdLog.debug("GAD_Banner", "Call to retry load banner.");
                        BaseBanner.this.reload();
                    }

                }
            }, 10000L);
        }

    }

    /**
     * Detaches the subclass view and takes the container out of the view looked up by id on the
     * activity's decor view. bannerContainer is nulled even when there is no ad view.
     */
    private void removeBannerView(Activity activity) {
        ViewGroup adView = this.getAdView();
        if (adView != null) {
            AdLog.debug("GAD_Banner", "Remove banner view.");
            this.detachView();
            if (this.bannerContainer != null) {
                this.bannerContainer.removeView(adView);
                if (null != activity) {
                    ((ViewGroup) activity.getWindow().getDecorView().findViewById(16908290)).removeView(this.bannerContainer);
                }
            }
        }

        this.bannerContainer = null;
    }

    /**
     * Acts only after a failed load, and only with retries enabled. It cancels the timed retries
     * and switches onLoadFailed to the network path. reloadAfterNetwork is set only if a timed
     * retry was pending, meaning the listener has not yet been told of the failure, so the network
     * retry reports it without repeating an earlier report.
     */
    static void retryLoad(BaseBanner banner) {
        if (!banner.loaded && AdConfig.getInstance().isRetryEnabled()) {
            banner.handler.removeCallbacksAndMessages(null);
            banner.loadRetryCount = 0;
            banner.networkRetryCount = 0;
            banner.networkRetryPending = true;
            banner.reloadAfterNetwork = false;
            if (banner.retryScheduled) {
                banner.retryScheduled = false;
                banner.reloadAfterNetwork = true;
            }

            // networkRetryCount was just zeroed, so this call always takes the retry branch and
            // the null listener is never invoked.
            banner.handleLoadFailure(-1, "", null);
        }

    }

    /**
     * Clearing both flags makes any pending retry runnable skip its reload, and makes retryLoad
     * ignore later connectivity changes.
     */
    protected void onBannerLoaded() {
        this.loading = false;
        this.loaded = true;
        AdLog.debug("GAD_Banner", "On banner loaded by " + this.getPlatformName());
        this.tracker.loaded(true).report();
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }

    }

    /**
     * Timed retry path, for when retries are enabled. The first failure sets loadRetryCount to 1
     * and posts a reload in 10 s, and the second failure sets it to 2 and posts again. The third
     * failure finds 2, reports to the listener and resets the count. The listener therefore hears
     * once, after three attempts and about 20 s.
     */
    protected void onLoadFailed(int errorCode, String errorMsg) {
        AdLog.error("GAD_Banner", "On " + this.getPlatformName() + " banner fail to load , the code = " + errorCode + ",the message = " + errorMsg);
        this.loading = false;
        this.loaded = false;
        this.tracker.loaded(false).report();
        if (AdConfig.getInstance().isRetryEnabled()) {
            GameAdBannerListener adListener = this.adListener;
            // After retryLoad has run, failures go to the network path instead of the timed one
            // until that path finishes.
            if (this.networkRetryPending) {
                this.handleLoadFailure(errorCode, errorMsg, adListener);
            } else if (this.loadRetryCount >= 2) {
                AdLog.error("GAD_Banner", "Up to max retry time while load banner by " + this.getPlatformName());
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode, errorMsg);
                }
                this.loadRetryCount = 0;
                this.retryScheduled = false;
            } else {
                this.retryScheduled = true;
                ++this.loadRetryCount;
                AdLog.debug("GAD_Banner", "Will retry to load banner in next time = " + 10000 + ",current retry time = " + this.loadRetryCount);
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!BaseBanner.this.loaded) {
                            BaseBanner.this.reload();
                        }

                    }
                }, 10000L);
            }
        } else {
            // With retries off, every failure is reported to the listener at once.
            if (this.adListener != null) {
                this.adListener.onAdFailedToLoad(errorCode, errorMsg);
            }

        }
    }

    protected void onBannerOpened() {
        AdLog.debug("GAD_Banner", "On banner opened by " + this.getPlatformName());
    }

    protected void onBannerClosed() {
        AdLog.debug("GAD_Banner", "On banner closed " + this.getPlatformName());
        this.tracker.close().report();
        if (this.adListener != null) {
            this.adListener.onAdClosed();
        }

    }

    /**
     * A click is forwarded to the listener as onAdOpened.
     */
    protected void onBannerClicked() {
        AdLog.debug("GAD_Banner", "On banner clicked by " + this.getPlatformName());
        this.tracker.click().report();
        if (this.adListener != null) {
            this.adListener.onAdOpened();
        }

    }

    /**
     * The tracker records an impression only when the flag is set, but the listener hears every
     * call.
     */
    protected void reportImpression(boolean isClickReport) {
        if (isClickReport) {
            this.tracker.impression(true).report();
        }

        if (this.adListener != null) {
            this.adListener.onAdImpression();
        }

    }

    /**
     * Turns connectivity broadcasts into retryLoad calls, and only on a transition into Wi-Fi or
     * mobile data. networkType starts at -3, a value no branch assigns, so the first connected
     * broadcast always triggers a call. Each transition stores its time to the second. A broadcast
     * in a second equal to any stored time is dropped, which absorbs bursts of repeated
     * broadcasts.
     */
    private class BannerConnectivityReceiver extends BroadcastReceiver {
        private long wifiTime;
        private long mobileTime;
        private long noneTime;
        private int networkType;
        private SimpleDateFormat dateFormat;
        final BaseBanner owner;

        private BannerConnectivityReceiver() {
            super();
            this.wifiTime = 0L;
            this.mobileTime = 0L;
            this.noneTime = 0L;
            this.networkType = -3;
            this.owner = BaseBanner.this;
        }

        public void onReceive(Context context, Intent intent) {
            // The two Wi-Fi actions in the filter are received but ignored here.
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
                        // 1. Any other type, or no connection at all, counts as -1.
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
                        BaseBanner.retryLoad(this.owner);
                    } else if (curType == 1 && this.networkType != 1) {
                        this.mobileTime = dateInt;
                        this.networkType = curType;
                        BaseBanner.retryLoad(this.owner);
                    } else if (curType == -1 && this.networkType != -1) {
                        this.noneTime = dateInt;
                        this.networkType = curType;
                    }

                }
            }
        }
    }
}
