/*
 * Loads and shows a TopOn interstitial for the unit id from AdInitializer, reporting each step to
 * the base class's reporter and to the game's listeners. doLoad must run before startLoad, because
 * startLoad attaches whatever InterstitialListener is in the listener field. The SDK callbacks
 * then update the shared loading and released flags. On failure they either give up (no context),
 * hand off to the base retry logic (retry enabled) or report straight away. doShow adds the show
 * listener to that same listener object before showing. Closing the ad can start the next load at
 * once, which replaces interstitialAd but keeps the listener.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.impl.InterstitialAdBase;
import com.transsion.gamead.proguard.AdLog;

/**
 * The creator of Interstitial ad for TopOn
 */
public class TopOnInterstitialAd2 extends InterstitialAdBase {

    /**
     * Replaced with a new instance on every startLoad, and nulled by doRelease.
     */
    private ATInterstitial interstitialAd;
    private InterstitialListener listener;

    /**
     * One instance serves both load and show callbacks, so the show listener set in doShow stays
     * attached across the reloads that follow a close.
     */
    private class InterstitialListener implements ATInterstitialListener {

        private GameAdLoadListener loadListener;
        private GameAdShowListener showListener;

        public void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        public void setShowListener(GameAdShowListener showListener) {
            this.showListener = showListener;
        }

        @Override
        public void onInterstitialAdLoaded() {
            AdLog.debug("GAD_Interstitial", "On interstitial ad loaded successful by top on.");
            // A load can finish after the ad was destroyed, so this checks context first and tears
            // down instead of reporting success.
            if (context == null) {
                AdLog.error("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
            } else {
                released = true;
                resetState();
                adReporter.setLoadResult(true).track();
                // loading is cleared only after tracking, and before the game is told the ad is
                // ready.
                loading = false;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }

        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            AdLog.error("GAD_Interstitial", "On interstitial ad error by top on, the code = " + adError.getCode() + ",the message = " + adError
                    .getDesc());
            adReporter.setLoadResult(false).track();
            loading = false;
            // With no context there is nothing to retry with, so the game is told about the
            // failure before destroy runs.
            if (context == null) {
                AdLog.debug("GAD_Interstitial", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                destroy();
            } else {
                released = false;
                if (AdConstantConfig.getInstance().isRetryEnabled()) {
                    // With retry enabled, the final failure reaches the game through onLoadFailed,
                    // not here.
                    handleLoadFailure(Integer.parseInt(adError.getCode()), adError.getDesc(), loadListener);
                } else {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(Integer.parseInt(adError.getCode()), adError.getDesc());
                    }
                }
            }
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Interstitial", "On interstitial ad clicked by top on.");
            adReporter.setClick().track();
            if (showListener != null) {
                showListener.onClick();
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad show by top on.");
            adReporter.setShowResult(true).track();
            if (showListener != null) {
                showListener.onShow();
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Interstitial", "On interstitial ad close by top on.");
            adReporter.setClose().track();
            if (showListener != null) {
                showListener.onClose();
            }
            // When preloading is allowed, the next ad is requested as soon as this one closes, and
            // the new ATInterstitial reuses this listener.
            if (AdConfigHelper.canInterstitialPreload()) {
                AdLog.debug("GAD_Interstitial", "Auto load interstitial ad while ad close by top on.");
                startLoad();
            }
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Interstitial", "On interstitial video ad start by top on.");
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Interstitial", "On interstitial video ad end loaded by top on.");
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            AdLog.debug("GAD_Interstitial", "On interstitial video ad error by top on. The error code = " + adError.getCode() + ", the message" +
                    " = " + adError.getDesc());
            // A video error is reported as a failed show, not a failed load.
            adReporter.setShowResult(false).track();
            if (showListener != null) {
                showListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }
        }
    }


    @Override
    protected void startLoad() {
        // Without a context no SDK object can be built, so the ad is destroyed rather than loaded.
        if (context == null) {
            loading = false;
            AdLog.error("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy by top on.");
            destroy();
        } else {
            loading = true;
            final String interstitialUnitId = AdInitializer.get().interstitialUnitId;
            AdLog.debug("GAD_Interstitial", "Call load interstitial ad by top on , the ad unit = " + interstitialUnitId);
            // The application context is used, so the SDK object does not hold the caller's
            // context.
            interstitialAd = new ATInterstitial(context.getApplicationContext(), interstitialUnitId);
            interstitialAd.setAdListener(listener);
            interstitialAd.load();
        }
    }

    @Override
    protected void doLoad(GameAdLoadListener listener) {
        // Each call makes a fresh listener, which drops any show listener set by an earlier
        // doShow.
        this.listener = new InterstitialListener();
        this.listener.setLoadListener(listener);
    }

    @Override
    protected void doShow(Activity activity, GameAdShowListener showListener) {
        AdLog.debug("GAD_Interstitial", "Call show interstitial ad by top on, the ad unit = " + AdInitializer.get().interstitialUnitId);
        // The show listener is attached only if a load listener object exists; the SDK show call
        // happens either way.
        if (listener != null) {
            listener.setShowListener(showListener);
        }
        interstitialAd.show(activity);
    }

    @Override
    protected void doRelease() {
        if (null != interstitialAd) {
            // Detaching first stops late SDK callbacks from reaching this object after release.
            interstitialAd.setAdListener(null);
        }
        listener = null;
        interstitialAd = null;
        AdLog.debug("GAD_Interstitial", "Interstitial was destroy by top on.");
    }

    @Override
    protected boolean isLoaded() {
        // True only once an SDK instance exists and reports itself ready.
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    @Override
    protected void onLoadFailed(int errorCode, String error, GameAdLoadListener listener) {
        if (listener != null) {
            AdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
            listener.onAdFailedToLoad(errorCode, error);
        }
    }
}
