/*
 * Loads and shows an interstitial through an ATInterstitial object as one InterstitialAdBase
 * implementation. startLoad must come before doLoad. It stores the load listener and builds the
 * InterstitialAdListener2 that doLoad attaches to each new ad and that receives its callbacks.
 * show hands the show listener to that same callback object. release detaches it and drops the ad.
 * Each call also sends an analytics event through errorFactory.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class InterstitialAdController3 extends InterstitialAdBase {
    public GameAdLoadListener loadListener;
    public InterstitialAdListener2 listener;
    public ATInterstitial interstitialAd;

    @Override
    public final void doLoad() {
        // Without a context no ad is created. Error -30 goes to analytics and the listener,
        // loading is cleared and the controller destroys itself.
        if (this.context == null) {
            GameAnalytics.tracker(this.errorFactory.setUserLoadFail(-30).params);
            GameAdLoadListener gameAdLoadListener = this.loadListener;
            if (gameAdLoadListener != null) {
                gameAdLoadListener.onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by top on.");
            }
            this.loading = false;
            GameAdLog.error("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy by top on.");
            destroy();
            return;
        }
        this.loading = true;
        String primaryAdUnitId = AdUnitIds.getPrimaryAdUnitId();
        GameAdLog.debug("GAD_Interstitial", "Call load interstitial ad by top on , the ad unit = " + primaryAdUnitId);
        // Every doLoad builds a fresh ATInterstitial from the application context and the primary
        // ad unit id, replacing the previous reference.
        ATInterstitial interstitial = new ATInterstitial(this.context.getApplicationContext(), primaryAdUnitId);
        this.interstitialAd = interstitial;
        interstitial.setAdListener(this.listener);
        this.interstitialAd.load();
        GameAnalytics.tracker(this.errorFactory.setCallLoad(this.currentMode).params);
        // Cleared after each load call. InterstitialAdListener2.onInterstitialAdClose sets it true
        // again before its automatic reload.
        AdConfigHelper.configReady = false;
    }

    @Override
    public final void startLoad(GameAdLoadListener gameAdLoadListener) {
        // Only prepares callbacks and does not load. A new callback object is made on every call
        // and carries the load listener.
        this.loadListener = gameAdLoadListener;
        InterstitialAdListener2 interstitialAdListener2 = new InterstitialAdListener2(this);
        this.listener = interstitialAdListener2;
        interstitialAdListener2.loadListener = gameAdLoadListener;
    }

    @Override
    public final void show(Activity activity, GameAdShowListener gameAdShowListener) {
        GameAdLog.debug("GAD_Interstitial", "Call show interstitial ad by top on, the ad unit = " + AdUnitIds.getPrimaryAdUnitId());
        InterstitialAdListener2 interstitialAdListener2 = this.listener;
        if (interstitialAdListener2 != null) {
            interstitialAdListener2.showListener = gameAdShowListener;
        }
        this.interstitialAd.show(activity);
        GameAnalytics.tracker(this.errorFactory.setCallShow().params);
    }

    @Override
    public final void release() {
        ATInterstitial aTInterstitial = this.interstitialAd;
        if (aTInterstitial != null) {
            aTInterstitial.setAdListener(null);
        }
        if (this.loading) {
            GameAdLog.debug("GAD_Interstitial", "Cancel loading interstitial by topOn.");
            GameAnalytics.tracker(this.errorFactory.setLoadSkipped().params);
        }
        this.listener = null;
        this.interstitialAd = null;
        GameAdLog.debug("GAD_Interstitial", "Interstitial was destroy by top on.");
    }

    @Override
    public final boolean isAdReady() {
        ATInterstitial aTInterstitial = this.interstitialAd;
        return aTInterstitial != null && aTInterstitial.isAdReady();
    }

    @Override
    public final void onRetryExhausted(int i, String str, GameAdLoadListener gameAdLoadListener) {
        if (gameAdLoadListener != null) {
            GameAdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
            gameAdLoadListener.onAdFailedToLoad(i, str);
        }
    }

    @Override
    public final boolean isDestroyed() {
        return this.destroyed;
    }
}
