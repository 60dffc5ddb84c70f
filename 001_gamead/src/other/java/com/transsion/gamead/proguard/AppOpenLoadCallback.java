/*
 * Receives the result of one app open ad load and writes it back into the owning AppOpenAdManager.
 * On success it stores the ad and its load time, reports the response id to analytics and attaches
 * a paid-event listener. It then notifies the manager, clears its handler queue and resets the
 * retry counters. On failure it clears the loading flag and reports the error, then either calls
 * the manager's retryLoad or, when AdConfig.INSTANCE.enabled is false, forwards the error straight
 * to OpenAppAdManager.
 */
package com.transsion.gamead.proguard;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OpenAppAdManager;

import java.util.Date;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdManager owner;
    /**
     * Placement value passed through to both the load-success and the load-failure analytics
     * events.
     */
    public final int placement;

    public AppOpenLoadCallback(AppOpenAdManager appOpenAdManager, int i) {
        this.owner = appOpenAdManager;
        this.placement = i;
    }

    @Override // com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
    public final void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        this.owner.appOpenAd = appOpenAd;
        this.owner.loading = false;
        // Wall-clock load time in milliseconds, stored on the owner next to the ad it belongs to.
        this.owner.loadTime = new Date().getTime();
        GameAdLog.debug("GAD_Open", "On app open ad load successful by admob.");
        GameAnalytics.tracker(this.owner.config.setLoadSuccessWithResponseId(this.placement, appOpenAd.getResponseInfo().getResponseId()).bundle);
        appOpenAd.setOnPaidEventListener(new AppOpenPaidListener(this.owner, appOpenAd));
        this.owner.notifyLoaded();
        this.owner.idle = true;
        // Passing null removes every pending callback and message on the owner's main handler, so
        // nothing queued before this success runs afterwards.
        this.owner.mainHandler.removeCallbacksAndMessages(null);
        this.owner.retryCount = 0;
        this.owner.networkRetryCount = 0;
        this.owner.loadFailed = false;
    }

    @Override // com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback, com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        this.owner.loading = false;
        GameAnalytics.tracker(this.owner.config.setLoadFailure(loadAdError.getCode(), loadAdError.getMessage(), this.placement).bundle);
        GameAdLog.error("GAD_Open", "On app open ad load fail by admob, the error code = " + loadAdError.getCode() + ", error message = " + loadAdError.getMessage());
        AppOpenAdManager appOpenAdManager = this.owner;
        // The manager is marked not idle before either the retry path or the error path runs.
        appOpenAdManager.idle = false;
        if (AdConfig.INSTANCE.enabled) {
            appOpenAdManager.retryLoad(loadAdError.getCode(), loadAdError.getMessage());
        } else {
            OpenAppAdManager.getInstance().notifyError(loadAdError.getCode(), loadAdError.getMessage());
        }
    }
}
