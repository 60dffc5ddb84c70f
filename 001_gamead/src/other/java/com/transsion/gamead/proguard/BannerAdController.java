/*
 * Abstract base for a banner ad that keeps load and retry state, sends analytics events and
 * forwards results to the game's banner listener. Subclasses supply the platform loading,
 * container and view teardown, and report back through onBannerLoaded, onBannerLoadFailed,
 * onBannerShown and onBannerClosed. When AdConfig.INSTANCE.enabled is set, a failed load goes to
 * scheduleLoadRetry, which allows two delayed reloads. After reloadIfNetworkRestored has set
 * networkRetryPending, failures take the single network retry path instead. Every retry is posted
 * on one main-thread handler with a 10000 ms delay, and the counters reset on success or once a
 * budget runs out.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdStatus;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.TGBannerView;

public abstract class BannerAdController {
    public BannerAdLoader adLoader;
    public final String adUnitId;
    public GameAdBannerListener bannerListener;
    public TGBannerView bannerView;
    /**
     * One analytics bundle reused for every event. Each event writes its own keys and removes the
     * keys that belong to other event kinds, so values from an earlier report do not carry over.
     */
    public final BannerBundle tracker;
    /**
     * Bound to the main looper. All retry tasks are posted here, and reloadIfNetworkRestored
     * clears every pending one at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so reloadIfNetworkRestored does nothing until onBannerLoadFailed has set it
     * false.
     */
    public boolean loaded = true;
    /**
     * True while a load retry is scheduled. reloadIfNetworkRestored turns it into networkRetrying
     * so that the network path reports the final failure.
     */
    public boolean loading = false;
    public boolean networkRetrying = false;
    /**
     * Counts 0 to 2 for load retries. networkRetryCount counts 0 to 1 for network retries.
     */
    public int loadRetryCount = 0;
    public int networkRetryCount = 0;
    public boolean networkRetryPending = false;
    public boolean showing = false;

    /**
     * Reads the banner ad unit id from GameAdHolder.shared once, so it must be set before a
     * controller is built. The tracker is keyed by the same id.
     */
    public BannerAdController() {
        String str = GameAdStatus.errorMessage;
        String str2 = GameAdHolder.shared.bannerAdUnitId;
        this.adUnitId = str2;
        this.tracker = new BannerBundle(str2);
    }

    /**
     * Acts only after a failed load and while config is enabled. It cancels queued retries, resets
     * both counters and routes later failures through scheduleNetworkRetry. The call passes -1, ""
     * and a null listener. Since networkRetryCount is 0 here, that call always takes the
     * scheduling branch and never reports.
     */
    public static void reloadIfNetworkRestored(BannerAdController bannerAdController) {
        if (bannerAdController.loaded) {
            return;
        }
        if (!AdConfig.INSTANCE.enabled) {
            return;
        }
        // A null token removes every callback and message, including a BannerRetryRunnable queued
        // by scheduleLoadRetry.
        bannerAdController.handler.removeCallbacksAndMessages(null);
        bannerAdController.loadRetryCount = 0;
        bannerAdController.networkRetryCount = 0;
        bannerAdController.networkRetryPending = true;
        bannerAdController.networkRetrying = false;
        if (bannerAdController.loading) {
            bannerAdController.loading = false;
            bannerAdController.networkRetrying = true;
        }
        bannerAdController.scheduleNetworkRetry(-1, "", null);
    }

    public abstract String getPlatformName();

    public abstract void loadBanner(Activity activity, int i);

    public abstract ViewGroup getBannerContainer();

    public abstract void removeBannerView();

    public abstract void destroy();

    public abstract void pause();

    /**
     * Allows one network retry. With count 0 it becomes 1 and a BannerRetryTask runs 10 s later.
     * The next call sees 1, gives up and reports only if a load retry had been converted. Clearing
     * networkRetryPending sends further failures back to scheduleLoadRetry.
     */
    public final void scheduleNetworkRetry(int i, String str, GameAdBannerListener gameAdBannerListener) {
        int i2 = this.networkRetryCount;
        if (i2 < 1) {
            this.networkRetryCount = i2 + 1;
            GameAdLog.debug("GAD_Banner", "Will retry to load banner due to network is connect. Current retry time is " + this.networkRetryCount);
            this.handler.postDelayed(new BannerRetryTask(this), 10000L);
            return;
        }
        GameAdLog.debug("GAD_Banner", "Up to max retry time while network is connect.");
        if (this.networkRetrying && gameAdBannerListener != null) {
            gameAdBannerListener.onAdFailedToLoad(i, str);
        }
        this.networkRetryCount = 0;
        this.networkRetryPending = false;
    }

    /**
     * Without a pending network retry this allows two reloads. Count 0 becomes 1 and 1 becomes 2,
     * each posting BannerRetryRunnable 10 s later. A third failure, with count 2, reports to the
     * listener and resets the count. So the game sees one failure after three failed attempts.
     */
    public final void scheduleLoadRetry(int i, String str, GameAdBannerListener gameAdBannerListener) {
        if (this.networkRetryPending) {
            scheduleNetworkRetry(i, str, gameAdBannerListener);
            return;
        }
        int i2 = this.loadRetryCount;
        if (i2 < 2) {
            this.loading = true;
            this.loadRetryCount = i2 + 1;
            GameAdLog.debug("GAD_Banner", "Will retry to load banner in next time = 10000,current retry time = " + this.loadRetryCount);
            this.handler.postDelayed(new BannerRetryRunnable(this), 10000L);
            return;
        }
        GameAdLog.error("GAD_Banner", "Up to max retry time while load banner by ".concat(getPlatformName()));
        if (gameAdBannerListener != null) {
            gameAdBannerListener.onAdFailedToLoad(i, str);
        }
        this.loadRetryCount = 0;
        this.loading = false;
    }

    public final void onBannerClosed() {
        GameAdLog.debug("GAD_Banner", "On banner closed ".concat(getPlatformName()));
        GameAnalytics.tracker(this.tracker.setClose().params);
        GameAdBannerListener gameAdBannerListener = this.bannerListener;
        if (gameAdBannerListener != null) {
            gameAdBannerListener.onAdClosed();
        }
    }

    /**
     * Clears showing and both retry counters so that a later failure starts with a full retry
     * budget.
     */
    public final void onBannerLoaded() {
        this.showing = false;
        this.loaded = true;
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        GameAdLog.debug("GAD_Banner", "On banner loaded by ".concat(getPlatformName()));
        GameAnalytics.tracker(this.tracker.setLoadResult(true).params);
        GameAdBannerListener gameAdBannerListener = this.bannerListener;
        if (gameAdBannerListener != null) {
            gameAdBannerListener.onAdLoaded();
        }
    }

    /**
     * Removes the show-related keys adSourceId, responseId and hsInfo so the failure event carries
     * only this load's code and message. With config disabled there is no retry and the listener
     * hears at once.
     */
    public void onBannerLoadFailed(int i, String str) {
        GameAdLog.error("GAD_Banner", "On " + getPlatformName() + " banner fail to load , the code = " + i + ",the message = " + str);
        this.showing = false;
        this.loaded = false;
        BannerBundle bannerBundle = this.tracker;
        bannerBundle.params.putString("action", "load");
        bannerBundle.params.putInt("result", 0);
        bannerBundle.params.putInt("code", i);
        bannerBundle.params.putString("msg", str);
        bannerBundle.params.remove("adSourceId");
        bannerBundle.params.remove("responseId");
        bannerBundle.params.remove("hsInfo");
        GameAnalytics.tracker(bannerBundle.params);
        if (AdConfig.INSTANCE.enabled) {
            scheduleLoadRetry(i, str, this.bannerListener);
            return;
        }
        GameAdBannerListener gameAdBannerListener = this.bannerListener;
        if (gameAdBannerListener != null) {
            gameAdBannerListener.onAdFailedToLoad(i, str);
        }
    }

    /**
     * The given string is recorded as adSourceId. Error keys from a previous failure are removed
     * before the event is sent.
     */
    public final void onBannerShown(String str) {
        BannerBundle bannerBundle = this.tracker;
        bannerBundle.params.putString("action", "show");
        bannerBundle.params.putInt("result", 1);
        bannerBundle.params.putString("adSourceId", str);
        bannerBundle.params.remove("code");
        bannerBundle.params.remove("msg");
        bannerBundle.params.remove("hsInfo");
        bannerBundle.params.remove("responseId");
        GameAnalytics.tracker(bannerBundle.params);
        GameAdBannerListener gameAdBannerListener = this.bannerListener;
        if (gameAdBannerListener != null) {
            gameAdBannerListener.onAdImpression();
        }
    }

    /**
     * First asks the subclass to detach its platform view and takes the container out of
     * bannerView. Then, given an activity, it removes both the banner_ad_container view and
     * bannerView from the content root. bannerView is nulled in every case, even when activity is
     * null or no container exists.
     */
    public final void removeBanner(Activity activity) {
        ViewGroup bannerContainer = getBannerContainer();
        if (bannerContainer != null) {
            GameAdLog.debug("GAD_Banner", "Remove banner view.");
            removeBannerView();
            TGBannerView tGBannerView = this.bannerView;
            if (tGBannerView != null) {
                tGBannerView.removeView(bannerContainer);
            }
        }
        if (activity != null) {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (viewGroup != null) {
                View findViewById = viewGroup.findViewById(R.id.banner_ad_container);
                if (findViewById != null) {
                    viewGroup.removeView(findViewById);
                }
                TGBannerView tGBannerView2 = this.bannerView;
                if (tGBannerView2 != null) {
                    viewGroup.removeView(tGBannerView2);
                }
            }
        }
        this.bannerView = null;
    }
}
