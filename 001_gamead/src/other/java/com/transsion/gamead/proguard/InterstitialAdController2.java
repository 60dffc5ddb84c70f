/*
 * Drives a Hisavana TInterstitialAd through loading, showing and release for the interstitial base
 * class. startLoad only records the listener, and doLoad creates a fresh ad for the primary ad
 * unit id. It attaches an InterstitialAdListener, which reports results by writing this object's
 * fields (isLoading, isAdIdle, canLoad, interstitialAd) and calling its listeners. show clears
 * canLoad, so doLoad refuses new loads until onClosed, onShowError or release sets it back. Each
 * step is recorded through errorFactory events sent to GameAnalytics.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.gson.Gson;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TInterstitialAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;

public final class InterstitialAdController2 extends InterstitialAdBase {
    /**
     * False from show() until the ad closes, fails to show or is released; while false, doLoad
     * fails with code -100.
     */
    public boolean canLoad = true;
    public final Gson gson = new Gson();
    public TInterstitialAd interstitialAd;
    public GameAdLoadListener loadListener;
    public GameAdShowListener showListener;

    @Override
    public final boolean isAdLoaded() {
        TInterstitialAd tInterstitialAd = this.interstitialAd;
        // An ad object that exists and reports hasAd still counts as not loaded while a newer load
        // is in progress.
        return tInterstitialAd != null && tInterstitialAd.hasAd() && !this.isLoading;
    }

    @Override
    public final void startLoad(GameAdLoadListener gameAdLoadListener) {
        // Only stores the listener; the ad request itself is issued by doLoad.
        this.loadListener = gameAdLoadListener;
    }

    @Override
    public final void doLoad() {
        // Rejecting during a show reports -100 to the listener and to analytics but leaves
        // isLoading as it was.
        if (!this.canLoad) {
            GameAdLog.error("GAD_Interstitial", "You should not load while ad is showing.");
            if (this.loadListener != null) {
                this.loadListener.onAdFailedToLoad(-100, "You should not load while ad is showing.");
            }
            GameAnalytics.tracker(this.errorFactory.setUserLoadFail(-100).event);
            return;
        }
        this.isLoading = true;
        String primaryAdUnitId = AdUnitIds.getPrimaryAdUnitId();
        // A null context is reported as code -30 and the controller is destroyed instead of
        // loading.
        if (this.context == null) {
            GameAnalytics.tracker(this.errorFactory.setUserLoadFail(-30).event);
            if (this.loadListener != null) {
                this.loadListener.onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by hs.");
            }
            GameAdLog.error("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy.");
            destroy();
            return;
        }
        GameAdLog.debug("GAD_Interstitial", "Call load interstitial ad by hs , the ad unit = " + primaryAdUnitId);
        GameAnalytics.tracker(this.errorFactory.setCallLoad(this.currentMode).event);
        // A new ad object is created for every load and built on the application context.
        TInterstitialAd tInterstitialAd = new TInterstitialAd(this.context.getApplicationContext(), primaryAdUnitId);
        this.interstitialAd = tInterstitialAd;
        // The listener gets this controller and is the only path by which load and show results
        // reach isLoading and the stored listeners.
        TAdRequestBody build = new TAdRequestBody.AdRequestBodyBuild().setAdditionalListener(new InterstitialAdListener(this)).build();
        this.interstitialAd.setRequestBody(build);
        this.interstitialAd.loadAd();
    }

    @Override
    public final void onRetryExhausted(int i, String str, GameAdLoadListener gameAdLoadListener) {
        GameAdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
        if (gameAdLoadListener != null) {
            gameAdLoadListener.onAdFailedToLoad(i, str);
        }
    }

    @Override
    public final void release() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
        // Release re-enables loading and, if a load was running, records it as skipped; isLoading
        // itself is not reset here.
        this.canLoad = true;
        if (this.isLoading) {
            GameAdLog.debug("GAD_Interstitial", "Cancel loading interstitial by hs.");
            GameAnalytics.tracker(this.errorFactory.setLoadSkipped().event);
        }
        GameAdLog.debug("GAD_Interstitial", "Interstitial was destroy by hs.");
    }

    @Override
    public final void show(Activity activity, GameAdShowListener gameAdShowListener) {
        GameAdLog.debug("GAD_Interstitial", "Call show interstitial ad by hs, the ad unit = " + AdUnitIds.getPrimaryAdUnitId());
        this.showListener = gameAdShowListener;
        GameAnalytics.tracker(this.errorFactory.setCallShow().event);
        // Dereferences interstitialAd, so callers must check isAdLoaded() first. canLoad is
        // cleared before show() is called.
        this.canLoad = false;
        this.interstitialAd.show(activity);
    }

    @Override
    public final boolean isLoading() {
        return this.isLoading;
    }
}
