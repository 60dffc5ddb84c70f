/*
 * Receives Hisavana's load and show callbacks for one InterstitialAdController2 and turns them
 * into changes to the controller's fields, analytics events and calls to its load or show
 * listener. A successful load resets the retry counters and clears pending handler messages. A
 * failed load destroys the ad and either retries through retryLoad when AdConfig.INSTANCE.enabled
 * is set or reports the error. The show callbacks keep isShowing and canLoad matched to what is on
 * screen, and onClosed can start the next load. Every tracked event carries the AdditionalInfo
 * serialized with the controller's Gson.
 */
package com.transsion.gamead.proguard;

import com.hisavana.common.bean.AdditionalInfo;
import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.interfacz.TAdditionalListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdManager;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class InterstitialAdListener extends TAdditionalListener {
    /**
     * The controller whose fields these callbacks read and write.
     */
    public final InterstitialAdController2 controller;

    public InterstitialAdListener(InterstitialAdController2 interstitialAdWrapper) {
        this.controller = interstitialAdWrapper;
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onTrigger(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Interstitial", "On trigger by hs.");
        // Only records the trigger with the current mode; no controller state changes.
        GameAnalytics.tracker(this.controller.errorFactory.setOnCallLoad(this.controller.currentMode, this.controller.gson.toJson(additionalInfo)).event);
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onLoadSuccess(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Interstitial", "On internal ad was loaded by hs.");
        // A null context is taken to mean the controller was destroyed, so destroy() runs again
        // and the listener is not told about the load.
        if (this.controller.context == null) {
            GameAdLog.error("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
            this.controller.destroy();
            return;
        }
        this.controller.isAdIdle = true;
        // Passing null removes every queued callback and message on the handler, so a retry that
        // is still pending there will not fire after this success.
        this.controller.handler.removeCallbacksAndMessages(null);
        this.controller.attemptCount = 0;
        this.controller.retryTimes = 0;
        this.controller.needRetry = false;
        GameAnalytics.tracker(this.controller.errorFactory.setLoadSuccessWithHsInfo(this.controller.currentMode, this.controller.gson.toJson(additionalInfo)).event);
        // isLoading is cleared before onAdLoaded, so isAdLoaded() can already return true inside
        // that callback.
        this.controller.isLoading = false;
        if (this.controller.loadListener != null) {
            this.controller.loadListener.onAdLoaded();
        }
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onLoadFailure(TAdErrorCode tAdErrorCode, AdditionalInfo additionalInfo) {
        GameAdLog.error("GAD_Interstitial", "On interstitial ad error by hs, the code = " + tAdErrorCode.getErrorCode() + ",the message = " + tAdErrorCode.getErrorMessage());
        // Loading is marked finished and the failed ad destroyed first, so any retry or new doLoad
        // starts with no ad object.
        this.controller.isLoading = false;
        if (this.controller.interstitialAd != null) {
            this.controller.interstitialAd.destroy();
            this.controller.interstitialAd = null;
        }
        if (this.controller.context == null) {
            GameAdLog.debug("GAD_Interstitial", "Can not get context,maybe reward is on destroy. Stop to retry.");
            if (this.controller.loadListener != null) {
                this.controller.loadListener.onAdFailedToLoad(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
            }
            this.controller.destroy();
        } else {
            // isAdIdle false marks that no ad is ready; when the config is disabled the error goes
            // straight to the listener, otherwise retryLoad gets the error and the listener to
            // decide the next attempt.
            this.controller.isAdIdle = false;
            if (!AdConfig.INSTANCE.enabled) {
                if (this.controller.loadListener != null) {
                    this.controller.loadListener.onAdFailedToLoad(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
                }
            } else {
                this.controller.retryLoad(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage(), this.controller.loadListener);
            }
        }
        // The failure event is tracked in every branch, after any listener call.
        GameAnalytics.tracker(this.controller.errorFactory.setLoadFailureWithHsInfo(this.controller.gson.toJson(additionalInfo), tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage(), this.controller.currentMode).event);
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onTriggerShow(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Interstitial", "On trigger show by hs.");
        GameAnalytics.tracker(this.controller.errorFactory.setOnCallShow(this.controller.gson.toJson(additionalInfo)).event);
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onShow(TAdNativeInfo tAdNativeInfo, AdditionalInfo additionalInfo) {
        this.controller.isShowing = true;
        // Concatenating with an empty string turns the source into text for the log line and the
        // event.
        String source = additionalInfo.getSource() + "";
        GameAdLog.verbose("GAD_Interstitial", "On interstitial ad was show by hs. The ad source = " + source);
        GameAnalytics.tracker(this.controller.errorFactory.setShowWithHsInfo(this.controller.gson.toJson(additionalInfo), source).event);
        if (this.controller.showListener != null) {
            this.controller.showListener.onShow();
        }
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onShowed(AdditionalInfo additionalInfo) {
        // This callback is used to record the price event for the shown ad.
        GameAdLog.debug("GAD_Interstitial", "On get ad price by hs.");
        GameAnalytics.tracker(this.controller.errorFactory.setShowPrice(this.controller.gson.toJson(additionalInfo)).event);
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onShowError(TAdErrorCode tAdErrorCode, AdditionalInfo additionalInfo) {
        // A failed show undoes show(): the session's lastTime is reset, canLoad is restored,
        // isShowing is cleared and the ad reference is dropped after the listener is told.
        AdSessionHolder.session.lastTime = 0L;
        this.controller.canLoad = true;
        this.controller.isShowing = false;
        // These defaults are reported when Hisavana supplies no error object.
        int errorCode = -1;
        String errorMessage = "";
        if (tAdErrorCode != null) {
            errorCode = tAdErrorCode.getErrorCode();
            errorMessage = tAdErrorCode.getErrorMessage();
        }
        GameAdLog.error("GAD_Interstitial", "Show hs interstitial error ,the error code = " + errorCode + ", error message = " + errorMessage);
        if (this.controller.showListener != null) {
            this.controller.showListener.onShowFailed(errorCode, errorMessage);
        }
        this.controller.interstitialAd = null;
        GameAnalytics.tracker(this.controller.errorFactory.setShowFailureWithHsInfo(this.controller.gson.toJson(additionalInfo), errorCode, errorMessage).event);
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onClick(TAdNativeInfo tAdNativeInfo, AdditionalInfo additionalInfo) {
        GameAdLog.verbose("GAD_Interstitial", "On interstitial ad was click by hs.");
        GameAnalytics.tracker(this.controller.errorFactory.setClickWithHsInfo(this.controller.gson.toJson(additionalInfo)).event);
        if (this.controller.showListener != null) {
            this.controller.showListener.onClick();
        }
    }

    @Override // com.hisavana.common.interfacz.TAdditionalListener
    public final void onClosed(int i) {
        GameAdLog.verbose("GAD_Interstitial", "On interstitial ad was close by hs.");
        this.controller.isShowing = false;
        GameAnalytics.tracker(this.controller.errorFactory.setClose().event);
        // canLoad is restored before onClose, so a listener that loads again from onClose is not
        // rejected with -100.
        this.controller.canLoad = true;
        if (this.controller.showListener != null) {
            this.controller.showListener.onClose();
        }
        // The follow-up load goes through AdHelper with the manager's global load listener, not
        // the listener from the previous load.
        if (AdConfigHelper.canInterstitialPreload()) {
            GameAdLog.debug("GAD_Interstitial", "Auto load next interstitial by hs.");
            this.controller.interstitialAd = null;
            // The lock is this listener instance, so it serializes only calls made through this
            // same listener.
            synchronized (this) {
                AdConfigHelper.configReady = true;
                AdHelper.loadInterstitial(this.controller.context, GameAdManager.getInstance().loadListener);
            }
        }
    }
}
