/*
 * AdMob interstitial implementation of InterstitialAdBase. doLoad requests an ad with an
 * InterstitialLoadCallback, which stores the result, records the load time and drives retries.
 * show attaches an InterstitialCallback and then displays the ad. isAdReady ties the two together
 * by treating an ad older than one hour as gone, and every step is reported to analytics through
 * errorFactory.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;

import java.util.Date;

public final class InterstitialAdController extends InterstitialAdBase {

    public InterstitialAd interstitialAd;
    public GameAdLoadListener adLoadListener;
    public InterstitialLoadCallback loadCallback;
    public long loadTime = 0;
    public String responseId = "";
    public String adSourceId = "-1";

    // a loaded ad is only used within one hour
    @Override
    public boolean isAdReady() {
        // Expiry also discards the stored ad; for example, an ad loaded 3600001 ms ago makes this
        // return false and sets interstitialAd to null.
        if (interstitialAd != null && (new Date().getTime() - this.loadTime) < 3600000L) {
            return true;
        } else {
            this.interstitialAd = null;
            return false;
        }
    }

    @Override
    public void startLoad(GameAdLoadListener adLoadListener) {
        // Only records the listener; the load callback and the failure paths read it from this
        // field later.
        this.adLoadListener = adLoadListener;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void doLoad() {
        loading = true;
        String id = AdUnitIds.getPrimaryAdUnitId();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Without a context no load is attempted: error -30 is tracked and sent to the listener,
        // the loading flag is cleared and the controller is destroyed.
        if (context == null) {
            GameAnalytics.tracker(errorFactory.setUserLoadFail(-30).params);
            if (adLoadListener != null) {
                adLoadListener.onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by admob.");
            }
            loading = false;
            GameAdLog.error("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy by admob.");
            destroy();
        } else {
            GameAdLog.debug("GAD_Interstitial", "Call load interstitial ad by admob , the ad unit = " + id);
            // The callback is kept in a field, and it resets the loading flag itself when the load
            // succeeds or fails.
            this.loadCallback = new InterstitialLoadCallback(this);
            GameAnalytics.tracker(errorFactory.setCallLoad(currentMode).params);
            InterstitialAd.load(context.getApplicationContext(), AdUnitIds.getPrimaryAdUnitId(), adRequest, loadCallback);
        }
    }

    @Override
    public void onRetryExhausted(int code, String message, GameAdLoadListener loadListener) {
        if (loadListener != null) {
            GameAdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
            loadListener.onAdFailedToLoad(code, message);
        }
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        // A load that is still in flight is reported as skipped before the listener and the
        // callback are dropped.
        if (loading) {
            GameAdLog.debug("GAD_Interstitial", "Cancel loading internal by admob.");
            GameAnalytics.tracker(errorFactory.setLoadSkipped().params);
        }
        destroyed = false;
        adLoadListener = null;
        loadCallback = null;
        GameAdLog.debug("GAD_Interstitial", "On internal ad was destroy by admob.");
    }

    @Override
    public void show(Activity activity, GameAdShowListener adShowListener) {
        GameAdLog.debug("GAD_Interstitial", "User request show interstitial ad by admob.");
        // Requires interstitialAd to be non-null, so callers check isAdReady first; the activity's
        // application context replaces the stored context.
        this.context = activity.getApplicationContext();
        interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this, adShowListener, activity));
        GameAnalytics.tracker(errorFactory.setCallShow().params);
        interstitialAd.show(activity);
    }
}
