/*
 * Receives splash ad callbacks for one OpenAppAd load, tagged with the request index that started
 * the load. It writes the ad's shared state (loading, idle, retry counters, loadFailed), sends
 * analytics bundles and forwards results to OpenAppAdManager or to its show listener. After a
 * failed load it either hands off to the ad's retryLoad or reports the error right away, depending
 * on AdConfig. When the ad is dismissed it starts the next load.
 */
package com.transsion.gamead.proguard;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OnOpenAppShowListener;
import com.transsion.gamead.OpenAppAdManager;

public final class OpenAdListener implements ATSplashAdListener {

    public final OpenAppAd openAd;
    public final int requestIndex;

    public OpenAdListener(OpenAppAd base, int index) {
        openAd = base;
        requestIndex = index;
    }

    @Override
    public final void onAdLoaded(boolean p) {
        openAd.loading = false;
        GameAdLog.debug("GAD_Open", "Loaded open ad by TopOn.");
        OpenAppAdBase.notifyLoaded();
        GameAnalytics.tracker(openAd.config.loadedEvent(requestIndex).bundle);

        // A successful load drops every pending callback and message on the ad's main handler. It
        // also zeroes both retry counters and clears loadFailed, so a later failure starts
        // counting from zero.
        openAd.idle = true;
        openAd.mainHandler.removeCallbacksAndMessages(null);
        openAd.retryCount = 0;
        openAd.networkRetryCount = 0;
        openAd.loadFailed = false;
    }

    @Override
    public final void onAdLoadTimeout() {
        // A timeout clears loading and reports -120 to the manager, with no analytics event and no
        // retry from this method.
        openAd.loading = false;
        GameAdLog.warn("GAD_Open", "Load open ad time out by TopOn.");
        OpenAppAdManager.getInstance().notifyLoadError(-120, "Load open ad time out by TopOn.");
    }

    @Override
    public final void onNoAdError(AdError adError) {
        // The defaults -100 and "" remain when adError is null. They also remain when the code is
        // not an integer, because getDesc runs after parseInt, so the message stays empty in that
        // case too. For example, a code of "4001" gives 4001.
        int errorCode = -100;
        String errorMessage = "";
        if (adError != null) {
            try {
                errorCode = Integer.parseInt(adError.getCode());
                errorMessage = adError.getDesc();
            } catch (Exception e) {
                GameAdLog.error("GAD_Open", "Can not get error code from adError,use default error code -100.");
            }
        }
        openAd.loading = false;
        GameAdLog.error("GAD_Open", "Load top on ad error, the code = " + errorCode + ",message = " + errorMessage);
        GameAnalytics.tracker(openAd.config.loadFailedEvent(errorCode, errorMessage, requestIndex).bundle);
        openAd.idle = false;
        // With AdConfig enabled, the error goes to retryLoad instead of reaching the manager right
        // away.
        if (AdConfig.INSTANCE.enabled) {
            openAd.retryLoad(errorCode, errorMessage);
        } else {
            OpenAppAdManager.getInstance().notifyLoadError(errorCode, errorMessage);
        }
    }

    @Override
    public final void onAdShow(ATAdInfo adInfo) {
        GameAdLog.debug("GAD_Open", "Show open ad by TopOn.");

        if (adInfo != null) {
            // The network firm id is turned into a string by concatenation.
            GameAnalytics.tracker(openAd.config.showEvent(adInfo.getNetworkFirmId() + "").bundle);
        } else {
            GameAnalytics.tracker(openAd.config.showEventNoInfo().bundle);
        }

        OnOpenAppShowListener listener = OpenAppAdManager.getInstance().showListener;
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    @Override
    public final void onAdClick(ATAdInfo adInfo) {
        GameAdLog.debug("GAD_Open", "Click open ad by TopOn.");
        OnOpenAppShowListener listener = OpenAppAdManager.getInstance().showListener;
        if (listener != null) {
            listener.onAdClicked();
        }
        GameAnalytics.tracker(openAd.config.clickEvent().bundle);
    }

    @Override
    public final void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        GameAdLog.debug("GAD_Open", "Close open ad by TopOn.");
        GameAnalytics.tracker(openAd.config.closeEvent().bundle);
        OnOpenAppShowListener listener = OpenAppAdManager.getInstance().showListener;
        if (listener != null) {
            listener.onAdDismissed();
        }
        // Starts the next load. In OpenAppAd, onLoadFailed is the load entry point: it creates a
        // new splash ad unless one is loading or ready, using the ad's nextRequestIndex.
        openAd.onLoadFailed(openAd.nextRequestIndex);
    }
}
