/*
 * Receives ATInterstitial callbacks for one InterstitialAdController3 and turns them into
 * controller state changes, analytics events and calls to the game's load and show listeners. A
 * successful load clears the controller's retry counters and pending handler tasks. A failed load
 * stops when the context is gone, retries through retryLoad when AdConfig is enabled, and
 * otherwise reports at once. Show callbacks set the controller's destroyed flag true while an ad
 * plays and false after close or video error. A close may start the next load automatically.
 */
package com.transsion.gamead.proguard;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdManager2;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class InterstitialAdListener2 implements ATInterstitialListener {
    public final InterstitialAdController3 controller;
    public GameAdLoadListener loadListener;
    public GameAdShowListener showListener;

    public InterstitialAdListener2(InterstitialAdController3 interstitialAdController3) {
        this.controller = interstitialAdController3;
    }

    /**
     * A null context means the controller was torn down meanwhile, so it is destroyed instead of
     * reporting success.
     */
    public final void onInterstitialAdLoaded() {
        GameAdLog.debug("GAD_Interstitial", "On interstitial ad loaded successful by top on.");
        InterstitialAdBase interstitialAdBase = this.controller;
        if (interstitialAdBase.context == null) {
            GameAdLog.error("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
            this.controller.destroy();
            return;
        }
        // Removing every pending handler task cancels any retry still queued from an earlier
        // failure before the counters reset.
        interstitialAdBase.idle = true;
        interstitialAdBase.handler.removeCallbacksAndMessages(null);
        interstitialAdBase.retryCount = 0;
        interstitialAdBase.networkRetryCount = 0;
        interstitialAdBase.loadFailed = false;
        InterstitialAdBase interstitialAdBase2 = this.controller;
        GameAnalytics.tracker(interstitialAdBase2.errorFactory.setLoadSuccess(interstitialAdBase2.currentMode).params);
        this.controller.loading = false;
        GameAdLoadListener gameAdLoadListener = this.loadListener;
        if (gameAdLoadListener != null) {
            gameAdLoadListener.onAdLoaded();
        }
    }

    public final void onInterstitialAdLoadFail(AdError adError) {
        // Defaults used when adError is null or its code is not numeric. A code of "2001" gives
        // 2001. A code of "abc" throws before getDesc runs, so the result is -100 with an empty
        // message.
        int i = -100;
        String str = "";
        if (adError != null) {
            try {
                i = Integer.parseInt(adError.getCode());
                str = adError.getDesc();
            } catch (Exception unused) {
                GameAdLog.error("GAD_Interstitial", "Can not get error code from adError,use default error code -100.");
            }
        }
        GameAdLog.error("GAD_Interstitial", "On interstitial ad error by top on, the code = " + i + ",the message = " + str);
        InterstitialAdBase failedController = this.controller;
        GameAnalytics.tracker(failedController.errorFactory.setLoadFailure(i, str, failedController.currentMode).params);
        InterstitialAdBase interstitialAdBase = this.controller;
        InterstitialAdBase interstitialAdBase2 = interstitialAdBase;
        interstitialAdBase.loading = false;
        // No context means no retry: the listener gets the error and the controller is destroyed.
        if (interstitialAdBase.context == null) {
            GameAdLog.debug("GAD_Interstitial", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
            GameAdLoadListener gameAdLoadListener = this.loadListener;
            if (gameAdLoadListener != null) {
                gameAdLoadListener.onAdFailedToLoad(i, str);
            }
            this.controller.destroy();
            return;
        }
        // Marked not idle before retryLoad runs or the failure is reported.
        interstitialAdBase2.idle = false;
        if (AdConfig.INSTANCE.enabled) {
            interstitialAdBase2.retryLoad(i, str, this.loadListener);
            return;
        }
        GameAdLoadListener gameAdLoadListener2 = this.loadListener;
        if (gameAdLoadListener2 != null) {
            gameAdLoadListener2.onAdFailedToLoad(i, str);
        }
    }

    public final void onInterstitialAdClicked(ATAdInfo aTAdInfo) {
        GameAdLog.debug("GAD_Interstitial", "On interstitial ad clicked by top on.");
        GameAnalytics.tracker(this.controller.errorFactory.setClick().params);
        GameAdShowListener gameAdShowListener = this.showListener;
        if (gameAdShowListener != null) {
            gameAdShowListener.onClick();
        }
    }

    public final void onInterstitialAdShow(ATAdInfo aTAdInfo) {
        this.controller.destroyed = true;
        GameAdLog.verbose("GAD_Interstitial", "On interstitial ad show by top on.");
        if (aTAdInfo != null) {
            // The network firm id is turned into text by concatenation and logged as the ad
            // source. With no ad info, a sourceless show event is sent.
            GameAnalytics.tracker(this.controller.errorFactory.setShow(aTAdInfo.getNetworkFirmId() + "").params);
        } else {
            GameAnalytics.tracker(this.controller.errorFactory.setShowWithoutSource().params);
        }
        GameAdShowListener gameAdShowListener = this.showListener;
        if (gameAdShowListener != null) {
            gameAdShowListener.onShow();
        }
    }

    public final void onInterstitialAdClose(ATAdInfo aTAdInfo) {
        this.controller.destroyed = false;
        GameAdLog.debug("GAD_Interstitial", "On interstitial ad close by top on.");
        GameAnalytics.tracker(this.controller.errorFactory.setClose().params);
        GameAdShowListener gameAdShowListener = this.showListener;
        if (gameAdShowListener != null) {
            gameAdShowListener.onClose();
        }
        // Under a lock on this callback object, currentMode is switched back to normalMode.
        // configReady is set before AdHelper.loadInterstitial so the next doLoad starts in the
        // normal mode with GameAdManager2's load listener.
        if (AdConfigHelper.canInterstitialPreload()) {
            GameAdLog.debug("GAD_Interstitial", "Auto load interstitial ad while ad close by top on.");
            synchronized (this) {
                InterstitialAdBase interstitialAdBase = this.controller;
                interstitialAdBase.currentMode = interstitialAdBase.normalMode;
                AdConfigHelper.configReady = true;
                AdHelper.loadInterstitial(this.controller.context, GameAdManager2.getInstance().loadListener);
            }
        }
    }

    public final void onInterstitialAdVideoStart(ATAdInfo aTAdInfo) {
        this.controller.destroyed = true;
        GameAdLog.debug("GAD_Interstitial", "On interstitial video ad start by top on.");
    }

    public final void onInterstitialAdVideoEnd(ATAdInfo aTAdInfo) {
        GameAdLog.debug("GAD_Interstitial", "On interstitial video ad end loaded by top on.");
    }

    public final void onInterstitialAdVideoError(AdError adError) {
        // Resets the shared last show time to 0 so the failed show is not counted.
        AdSessionHolder.session.lastShowTime = 0L;
        this.controller.destroyed = false;
        if (adError != null) {
            GameAdLog.error("GAD_Interstitial", "On interstitial video ad error by top on. The error code = " + adError.getCode() + ", the message = " + adError.getDesc());
            // Falls back to -1 when the code is not numeric. With a null adError nothing is
            // reported, but the state below is still reset.
            int i = -1;
            try {
                i = Integer.parseInt(adError.getCode());
            } catch (Exception unused) {
                GameAdLog.error("GAD_Interstitial", "Parse error code to int error by top on.");
            }
            int i2 = i;
            GameAnalytics.tracker(this.controller.errorFactory.setShowFailure(i2, adError.getDesc()).params);
            GameAdShowListener gameAdShowListener = this.showListener;
            if (gameAdShowListener != null) {
                gameAdShowListener.onShowFailed(i2, adError.getDesc());
            }
        }
        // Dropping the ad makes isAdReady false until a new doLoad runs.
        this.controller.interstitialAd = null;
    }
}
