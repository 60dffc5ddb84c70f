/*
 * Holds at most one AdMob app open ad and decides whether to load it, skip the load, reject the
 * request or show the ad. onLoadFailed serves as the load entry: it refuses while a load is
 * running or when there is no context, skips when a fresh ad is already held, and otherwise starts
 * an asynchronous AppOpenAd.load whose AppOpenLoadCallback receives this manager. show() attaches
 * an AppOpenAdCallback, which reads and clears the public appOpenAd, responseId and adSourceId
 * fields. Each outcome is reported as a GameAnalytics event built from config.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.game.analytics.GameAnalytics;

import java.util.Date;

/**
 * Loads and shows app open ads by admob.
 */
public final class AppOpenAdManager extends OpenAppAdBase {

    /**
     * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
     */
    public long loadTime = 0L;
    public AppOpenAd appOpenAd = null;
    public String responseId = "";
    public String adSourceId = "-1";

    /**
     * Check if ad exists and was loaded less than four hours ago.
     */
    public final boolean isAdValid() {
        // 14400000 ms is 4 × 3600 × 1000, or four hours. An ad stops counting as valid once the
        // clock reaches loadTime + 14400000.
        return appOpenAd != null && (new Date()).getTime() - loadTime < 14400000L;
    }

    /**
     * Check if ad was loaded and not expired.
     */
    @Override
    public final boolean isReady() {
        if (this.isAdValid()) {
            return true;
        } else {
            // Dropping an expired ad here is a side effect, so a show() that follows fails with
            // -110 rather than -100.
            appOpenAd = null;
            return false;
        }
    }

    @Override
    public final void onLoadFailed(int type) {
        // A running load takes priority over every other check: the call is rejected with -50
        // before the context or the held ad is looked at.
        if (loading) {
            GameAdLog.warn("GAD_Open", "The open ad is loading,please wait for result by admob .");
            GameAnalytics.tracker(config.loadRejected(-50).bundle);
            return;
        }
        if (!isAdValid()) {
            // Without a context nothing can be loaded. The rejection is reported both to analytics
            // and to the game, and then the manager is reset.
            if (context == null) {
                // inform the game developer that can not load ad
                GameAnalytics.tracker(config.loadRejected(-30).bundle);
                com.transsion.gamead.OpenAppAdManager.getInstance().notifyError(-30,
                        "Can not get context,maybe open app ad is on destroy by admob.");
                GameAdLog.error("GAD_Open", "Can not get context,maybe open app ad is on destroy by admob.");
                reset();
            } else {
                // Set before the asynchronous load. AppOpenLoadCallback receives this manager
                // and the load type.
                loading = true;
                AdRequest request = new AdRequest.Builder().build();
                GameAnalytics.tracker(config.loadStart(type).bundle);
                GameAdLog.debug("GAD_Open", "Call load open ad by admob, the ad unit = " + placeId);
                AppOpenAd.load(context, placeId, request, new AppOpenLoadCallback(this, type));
            }
        } else {
            // A still-valid ad is reused: no request is sent, and the listeners are told that an
            // ad is loaded.
            GameAdLog.debug("GAD_Open", "There is an unused ad or one open ad is already loading by admob.");
            GameAnalytics.tracker(config.loadSkipped().bundle);
            notifyLoaded();
        }
    }

    @Override
    public final void show(Activity activity) {
        // The null check runs first, so a missing ad gives -110 and only an ad that is held but
        // expired gives -100.
        if (appOpenAd == null) {
            GameAdLog.debug("GAD_Open", "You should call load function first by admob.");
            notifyError(-110, "You should call load function first.");
            GameAnalytics.tracker(config.showRejected(-110).bundle);
            return;
        }

        if (!isAdValid()) {
            GameAdLog.debug("GAD_Open", "The app open ad is not ready yet.");
            notifyError(-100, "The app open ad is not ready yet.");
            GameAnalytics.tracker(config.showRejected(-100).bundle);
            return;
        }

        GameAdLog.debug("GAD_Open", "Will show ad.");
        // A new callback is attached on every show, and it reads this manager's fields at the
        // moment each event fires.
        appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
        appOpenAd.show(activity);
        GameAnalytics.tracker(this.config.showCalled().bundle);
    }

    @Override
    public final void reset() {
        appOpenAd = null;
        // loading is read before super.reset(), so loadCancelled is tracked only when a load was
        // in progress at the time of the call.
        if (loading) {
            GameAdLog.debug("GAD_Open", "Cancel loading open ad by admob.");
            GameAnalytics.tracker(this.config.loadCancelled().bundle);
        }
        GameAdLog.debug("GAD_Open", "On open app ad was destroy by admob.");
        super.reset();
    }

    public AppOpenAdManager(String adUnitId) {
        super(adUnitId);
    }
}
