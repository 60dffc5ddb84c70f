/*
 * Loads and shows a TopOn interstitial for one activity and unit id. Load results go through
 * AdLoadBase, and show events go to a GameAdShowListener and an InterstitialAdReporter. load()
 * checks the unit id, any request already in progress and the preload setting; requestAd then
 * builds a new ATInterstitial with a listener. setShowListener() runs showAd on the main thread: a
 * ready ad is shown, otherwise a load starts and the show either waits or fails at once. A load
 * that finishes within 3 seconds while a show waits is shown by the load callback, and closing an
 * ad drops it and, if preloading is allowed, loads the next.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.InterstitialShowApi;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.InterstitialAdReporter;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Interstitial ad backed by TopOn's ATInterstitial. showWhenLoaded marks a show that is waiting for a
 * load.
 */
public class TopOnInterstitialAd extends AdLoadBase implements InterstitialShowApi {
    /**
     * Replaced on every request and set to null when an ad closes, so isAdReady checks fail until
     * the next load.
     */
    private ATInterstitial interstitial;
    /**
     * Written by showAd and read and cleared in the SDK load callbacks; volatile makes each write
     * visible to whichever thread runs them.
     */
    private volatile boolean showWhenLoaded;
    /**
     * Start time of the latest request, used to measure load time against the 3000 ms auto-show
     * limit.
     */
    private long loadStartTime;
    @Nullable
    Activity activity;
    private String unitId;
    /**
     * Set only when construction fails. showAd reports it when unitId is empty.
     */
    private int errorCode;
    private String errorMessage;
    InterstitialAdReporter stats;
    GameAdShowListener listener;

    /**
     * Shows a ready ad. Otherwise it starts a load and reports onShowFailed: with the stored
     * errorCode and message when there is no unit id, else with 2 (no network) or -3 (not ready).
     */
    private void showAd(boolean needLoad, GameAdShowListener showListener) {
        // A show waits for the load when the caller asks for it or an earlier show is still
        // waiting. setShowListener passes false, so the first show of an unready ad gets -3, while
        // a show made while another is waiting does not.
        boolean isLoad = needLoad || showWhenLoaded;
        AdLog.debug("GAD_Interstitial", "TopOn interstitial ad begin show.");
        if (interstitial != null && interstitial.isAdReady()) {
            showWhenLoaded = false;
            AdLog.debug("GAD_Interstitial", "Interstitial ad is ready, try to show by TopOn.");
            interstitial.show(activity);
        } else {
            AdLog.debug("GAD_Interstitial", "Interstitial ad is not ready, try to load by TopOn.");
            // A pending retry is cancelled so the isLoadingOrRetrying check in load() does not
            // hold back a fresh request.
            cancelRetry();
            load(loadListener);
            showWhenLoaded = isLoad;
            if (TextUtils.isEmpty(unitId)) {
                if (showListener != null) {
                    showListener.onShowFailed(errorCode, errorMessage);
                }
                AdLog.error("GAD_Interstitial",
                        "TopOn Interstitial AD onShowFailed. code = "
                                + errorCode + " message = " + errorMessage);
                return;
            }
            // NetStateSync's -1 is treated as no network. The load has already been started above
            // by then.
            int netState = NetStateSync.getNetState();
            if (netState == -1) {
                AdLog.error("GAD_Interstitial", "Load fail and current net is lost");
                if (showListener != null) {
                    showListener.onShowFailed(2, "network error");
                }
                AdLog.error("GAD_Interstitial",
                        "TopOn Interstitial AD onShowFailed. code = "
                                + 2 + " message = " + "network error");
                return;
            }
            if (!isLoad) {
                if (showListener != null) {
                    showListener.onShowFailed(-3, "not ready");
                }
                AdLog.error("GAD_Interstitial",
                        "TopOn Interstitial AD onShowFailed. code = "
                                + -3 + " message = " + "not ready");
            }
            showWhenLoaded = isLoad;
            AdLog.warn("GAD_Interstitial", "Show failed ,reload.");
        }
    }

    private void showAdOnMain(final boolean needLoad, final GameAdShowListener showListener) {
        // On the main thread showAd runs directly; from other threads it is posted to
        // AdInitializer's handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showAd(needLoad, showListener);
        } else {
            AdInitializer.get().handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            showAd(needLoad, showListener);
                        }
                    });
        }
    }

    public void load(final GameAdLoadListener loadListener) {
        AdLog.debug("GAD_Interstitial", "Try to load interstitial ad by TopOn.");
        this.loadListener = loadListener;
        // A blank unit id fails at once with -1. This includes the null left by a failed
        // construction.
        if (unitId == null || unitId.trim().length() == 0) {
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "TopOn Interstitial AD Unit Id is not Set!");
            }
            AdLog.error("GAD_Interstitial", "Interstitial ad unit is not set by TopOn.");
        } else if (isLoadingOrRetrying()) {
            AdLog.error("GAD_Interstitial", "Load interstitial ad is working!");
        } else {
            // Preload here is gated by canInterstitialPreload().
            if (!AdConfigHelper.canInterstitialPreload() && (interstitial == null ||
                    !interstitial.isAdReady())) {
                // With preloading off and no ready ad, the listener is told the ad loaded,
                // although no request is made.
                AdLog.debug("GAD_Interstitial", "Delay to load TopOn interstitial ad.");
                loadListener.onAdLoaded();
                return;
            }
            AdLog.debug("GAD_Interstitial", "Load interstitial ad internal.");
            // Reached when preloading is allowed or an ad is already ready; either way a new
            // ATInterstitial replaces the current one.
            requestAd(loadListener);
        }
    }

    private void requestAd(final GameAdLoadListener loadListener) {
        if (TextUtils.isEmpty(unitId)) {
            AdLog.error("GAD_Interstitial", "Interstitial ad unit is not set by TopOn.");
            return;
        }
        // Marked as loading through AdLoadBase before the request is sent.
        markLoading();
        loadStartTime = System.currentTimeMillis();
        // The AdRequest is built only to log whether this is a test device; it is not passed to
        // TopOn.
        AdRequest request = new AdRequest.Builder().build();
        AdLog.debug("GAD_Interstitial", "TopOn interstitial ad begin load. Is test device = " +
                request.isTestDevice(AdInitializer.get().application));
        ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                AdLog.debug("GAD_Interstitial", "On interstitial ad loaded successful by TopOn.");
                long loadTime = System.currentTimeMillis() - loadStartTime;
                // Auto-show only happens within 3000 ms of the request. A 2500 ms load shows at
                // once. A 3500 ms load stays ready with the flag still set, and the next showAd
                // shows it.
                if (showWhenLoaded && loadTime < 3000L) {
                    AdLog.debug("GAD_Interstitial", "TopOn Interstitial AD onAdLoaded. Load time is " + loadTime);
                    showWhenLoaded = false;
                    // needLoad is true, so if the ad were not ready the show would keep waiting
                    // instead of reporting -3.
                    showAdOnMain(true, listener);
                }
                stats.setLoadResult(true).track();
                onLoadSuccess();
            }

            @Override
            public void onInterstitialAdLoadFail(@NonNull AdError adError) {
                AdLog.debug("GAD_Interstitial", "On interstitial ad load fail ,the error code = " + adError.getCode()
                        + ", the error message = " + adError.getDesc());
                stats.setLoadResult(false).track();
                // A failed load ends any waiting show, and the caller must show again.
                showWhenLoaded = false;
                onSourceLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc(), "Topon internal error.");
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                AdLog.debug("GAD_Interstitial", "On interstitial ad clicked by top on.");
                stats.setClick().track();
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                AdLog.verbose("GAD_Interstitial", "On interstitial ad show by TopOn.");
                if (listener != null) {
                    listener.onShow();
                }
                stats.setShowResult(true).track();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                AdLog.debug("GAD_Interstitial", "On interstitial ad close by top on.");
                // dispose
                interstitial = null;
                if(AdConfigHelper.canInterstitialPreload()){
                    load(loadListener);
                }
                if(listener != null){
                    listener.onClose();
                }
                stats.setClose().track();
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
                AdLog.debug("GAD_Interstitial", "On interstitial video ad error by top on." +
                        " The error code = " + adError.getCode() + ", the message = " + adError.getDesc());
                if (listener != null) {
                    // A video error during display reaches the show listener as a show failure,
                    // with the SDK code parsed to an int.
                    listener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                stats.setShowResult(false).track();
            }
        };

        AdLog.debug("GAD_Interstitial", "Call load interstitial ad by TopOn, the ad unit = " + unitId);
        // Built with the activity given to the Builder, which is also the one interstitial.show
        // uses later.
        interstitial = new ATInterstitial(activity, unitId);
        interstitial.setAdListener(atInterstitialListener);
        interstitial.load();
    }

    @Override
    public void setShowListener(GameAdShowListener listener) {
        // Each call replaces the listener used by every later callback, including those of an ad
        // already loading.
        this.listener = listener;
        showAdOnMain(false, this.listener);
    }

    private TopOnInterstitialAd(Builder builder) {
        super("GameInterstitialAd");
        activity = builder.activity;
        // The activity is checked before the unit id, so when both are missing the error is -1.
        // stats is created only when both are valid.
        if (activity == null || activity.isDestroyed()) {
            this.interstitial = null;
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
        } else {
            // When the unit id is blank, unitId stays null, and load and showAd treat that as the
            // error case.
            String unitId = AdUtils.getLogUrl();
            if (unitId == null || unitId.trim().length() == 0) {
                this.interstitial = null;
                errorMessage = "no place id.";
                errorCode = -2;
            } else {
                this.unitId = unitId;
                stats = new InterstitialAdReporter( unitId );
                AdLog.debug("GAD_Interstitial", "Set TopOn ad unit id = " + unitId);

            }
        }
    }

    @Override
    protected void startLoad() {
        // Goes straight to requestAd, skipping the unit-id failure callback, the busy check and
        // the preload gate in load().
        requestAd(loadListener);
    }

    public static class Builder {
        @Nullable
        private final Activity activity;

        /**
         * Accepts null; the constructor turns a null or destroyed activity into error -1.
         */
        public Builder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public TopOnInterstitialAd build() {
            return new TopOnInterstitialAd(this);
        }


    }
}
