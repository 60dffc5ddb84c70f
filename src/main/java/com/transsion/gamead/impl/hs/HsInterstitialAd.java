/*
 * Hisavana-backed interstitial for the InterstitialAdBase flow. doLoad creates a fresh
 * HsInterstitialListener holding the caller's load listener. startLoad then builds a new
 * TInterstitialAd from the application context and the global interstitial unit id, with that
 * listener attached. Listener callbacks update the base's loading and released flags, report to
 * adReporter, and pass failures to handleLoadFailure when retry is enabled. onLoadFailed is the
 * final failure path. doShow attaches the show listener before showing, and doRelease destroys the
 * SDK object.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TInterstitialAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.impl.InterstitialAdBase;
import com.transsion.gamead.proguard.AdLog;

public class HsInterstitialAd extends InterstitialAdBase {

    private TInterstitialAd interstitialAd;

    private HsInterstitialListener listener;

    /**
     * One instance serves a whole doLoad cycle, including the auto-reload after close, so its load
     * listener keeps receiving results until doLoad replaces it.
     */
    private class HsInterstitialListener extends TAdListener {

        private GameAdLoadListener loadListener;
        private GameAdShowListener showListener;

        @Override
        public void onError(final TAdErrorCode adErrorCode) {
            final int code = adErrorCode.getErrorCode();
            final String message = adErrorCode.getErrorMessage();

            AdLog.error("GAD_Interstitial", "On interstitial ad error by hs, the code = " + code + ",the message = " + message);

            adReporter.setLoadResult(false).track();
            // Loading is cleared before any branch so a retry or new load is not blocked.
            loading = false;
            // A null context means the ad was torn down; the caller gets the error once and no
            // retry is attempted.
            if (context == null) {
                AdLog.debug("GAD_Interstitial", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(code, message);
                }
                destroy();
                return;
            }

            // released is false after a failure and true after a load; only the base class reads
            // it.
            released = false;
            if (AdConstantConfig.getInstance().isRetryEnabled()) {
                handleLoadFailure(code, message, loadListener);
            } else {
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(code, message);
                }
            }
        }

        @Override
        public void onShow(final int adSourceId) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad was show by hs. The ad source = " + adSourceId);
            adReporter.setShowResult(true).track();
            if (showListener != null) {
                showListener.onShow();
            }
        }

        @Override
        public void onClicked(final int adSourceId) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad was click by hs.");
            adReporter.setClick().track();
            if (showListener != null) {
                showListener.onClick();
            }
        }

        @Override
        public void onClosed(final int adSourceId) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad was close by hs.");
            adReporter.setClose().track();
            if (showListener != null) {
                showListener.onClose();
            }

            // Reuses the same listener, so the original load listener also hears about this
            // reload.
            if (AdConfigHelper.canInterstitialPreload()) {
                AdLog.debug("GAD_Interstitial", "Auto load next interstitial by hs.");
                startLoad();
            }
        }

        @Override
        public void onLoad() {
            super.onLoad();
            AdLog.debug("GAD_Interstitial", "On internal ad was loaded by hs.");
            if (context == null) {
                AdLog.error("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
                return;
            }
            // resetState runs on success before the caller is notified, so onAdLoaded sees a fresh
            // state.
            released = true;
            resetState();

            adReporter.setLoadResult(true).track();

            loading = false;
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        void setLoadListener(GameAdLoadListener listener) {
            this.loadListener = listener;
        }

        void setShowListener(GameAdShowListener listener) {
            this.showListener = listener;
        }
    }

    @Override
    protected boolean isLoaded() {
        // Requires both a created SDK object and an ad inside it; a failed or pending request
        // gives false.
        return interstitialAd != null && interstitialAd.hasAd();
    }

    @Override
    protected void doLoad(GameAdLoadListener listener) {
        // Must run before startLoad, which reads this.listener when building the request body.
        this.listener = new HsInterstitialListener();
        this.listener.setLoadListener(listener);
    }

    @Override
    protected void startLoad() {
        // Flag is set before the context check.
        loading = true;
        final String unitId = AdInitializer.get().interstitialUnitId;
        if(context == null) {
            AdLog.error("GAD_Interstitial","Can not get context,maybe interstitial is on destroy.");
            destroy();
            return;
        }
        AdLog.debug("GAD_Interstitial", "Call load interstitial ad by hs , the ad unit = " + unitId);
        // Application context rather than an Activity is passed to the SDK; a new object replaces
        // the field on each load.
        interstitialAd = new TInterstitialAd(context.getApplicationContext(), unitId);
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(listener)
                .build();
        interstitialAd.setRequestBody(requestBody);
        interstitialAd.loadAd();
    }

    @Override
    protected void onLoadFailed(int code, String message, GameAdLoadListener loadListener) {
        // Reached when the base stops retrying; it only forwards the last code and message.
        AdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(code, message);
        }
    }

    @Override
    protected void doRelease() {
        // Both references are cleared so isLoaded returns false after release.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (listener != null) {
            listener = null;
        }
        AdLog.debug("GAD_Interstitial","Interstitial was destroy by hs.");
    }

    @Override
    protected void doShow(Activity activity, GameAdShowListener showListener) {
        final String unitId = AdInitializer.get().interstitialUnitId;
        AdLog.debug("GAD_Interstitial", "Call show interstitial ad by hs, the ad unit = " + unitId);
        if (listener != null) {
            listener.setShowListener(showListener);
        }
        interstitialAd.show(activity);
    }
}
