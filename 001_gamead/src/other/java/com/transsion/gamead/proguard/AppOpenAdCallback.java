/*
 * Relays AdMob full-screen events for an app open ad to three places: a debug log, a GameAnalytics
 * event built from the manager's config, and the game's OnOpenAppShowListener held by the
 * OpenAppAdManager singleton. Each handler reads the shared appOpenAd field of the
 * AppOpenAdManager passed in, and when that field is set the event carries the ad's response id.
 * Dismissal and show failure clear the field. Dismissal then asks the manager to load again.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OnOpenAppShowListener;

/**
 * Callback class to handle fullScreen content events for app open ads.
 */
public final class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenAdManager adManager;

    public AppOpenAdCallback(AppOpenAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        GameAdLog.debug("GAD_Open", "On open ad dismiss by admob.");
        AppOpenAd appOpenAd = adManager.appOpenAd;
        if (appOpenAd != null) {
            GameAnalytics.tracker(adManager.config.closed(appOpenAd.getResponseInfo().getResponseId()).bundle);
            // Clearing the ad here makes isAdValid false, so the onLoadFailed call below starts a
            // new load instead of tracking loadSkipped.
            adManager.appOpenAd = null;
        } else {
            GameAnalytics.tracker(adManager.config.closed().bundle);
        }

        OnOpenAppShowListener showListener = com.transsion.gamead.OpenAppAdManager.getInstance().showListener;
        if (showListener != null) {
            showListener.onAdDismissed();
        }
        // onLoadFailed is the manager's load entry point, and maxNetworkRetries is passed as the
        // load type that loadStart records. If a load is already running, the call is rejected
        // with -50 instead.
        adManager.onLoadFailed(adManager.maxNetworkRetries);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        GameAdLog.error("GAD_Open", "Fail to show open ad by admob, the code = " + adError.getCode()
                + ",the message = " + adError.getMessage());
        OpenAppAdBase.notifyError(adError.getCode(), adError.getMessage());
        if (adManager.appOpenAd != null) {
            GameAnalytics.tracker(
                    adManager.config.showFailed(adError.getCode(), adError.getMessage(), adManager.appOpenAd.getResponseInfo().getResponseId()).bundle);
            // With the ad dropped, a later show() fails with -110 until a new ad has been loaded.
            adManager.appOpenAd = null;
        } else {
            GameAnalytics.tracker(adManager.config.showFailed(adError.getCode(), adError.getMessage()).bundle);
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        GameAdLog.debug("GAD_Open", "Open ad is shown by admob.");
        OnOpenAppShowListener showListener = com.transsion.gamead.OpenAppAdManager.getInstance().showListener;
        if (showListener != null) {
            showListener.onAdShowed();
        }

        // The response id is reset first, so a shown event for a missing ad carries an empty id
        // rather than the previous ad's id.
        adManager.responseId = "";
        AppOpenAd appOpenAd = adManager.appOpenAd;
        if (appOpenAd != null) {
            ResponseInfo responseInfo = appOpenAd.getResponseInfo();
            adManager.responseId = responseInfo.getResponseId();
            AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            // Without loaded adapter info, adSourceId keeps its prior value, which is "-1" if no
            // ad has set it yet.
            if (loadedAdapterResponseInfo != null) {
                adManager.adSourceId = loadedAdapterResponseInfo.getAdSourceId();
            }
        }

        GameAnalytics.tracker(adManager.config.shown(adManager.adSourceId, adManager.responseId).bundle);
    }

    @Override
    public final void onAdClicked() {
        GameAdLog.debug("GAD_Open", "Open ad is clicked by admob.");
        OnOpenAppShowListener showListener = com.transsion.gamead.OpenAppAdManager.getInstance().showListener;
        if (showListener != null) {
            showListener.onAdClicked();
        }
        AppOpenAd appOpenAd = adManager.appOpenAd;
        if (appOpenAd != null) {
            GameAnalytics.tracker(adManager.config.clicked(appOpenAd.getResponseInfo().getResponseId()).bundle);
        } else {
            GameAnalytics.tracker(adManager.config.clicked().bundle);
        }
    }
}
