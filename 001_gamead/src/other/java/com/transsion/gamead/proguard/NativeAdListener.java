/*
 * Relays AdMob native ad events for one NativeAdLoader. Failures go to the loader's failOut, and a
 * failed load result is then tracked. Clicks, closes and impressions are forwarded to the loader's
 * show listener when one is set and tracked through the loader's adConfig. Loaded and opened
 * events are only logged.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.transsion.game.analytics.GameAnalytics;

public final class NativeAdListener extends AdListener {
    public final NativeAdLoader owner;

    public NativeAdListener(NativeAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        GameAdLog.debug("GAD_Native", "On native ad failed to load by admob."
            + "Error code = " + loadAdError.getCode() + "," + "error message = " + loadAdError.getMessage());
        int code = loadAdError.getCode();
        String message = loadAdError.getMessage();
        GameAdLog.debug("GAD_Process", "Load ad fail, source message = AdMob native fail to load. error code = "
            + code + ",error message = " + message);
        // The error code and message are passed unchanged to failOut before the failed load result
        // is tracked.
        owner.failOut(code, message);
        GameAnalytics.tracker(owner.adConfig.setLoadResult(false).params);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        GameAdLog.debug("GAD_Native", "On native ad clicked by admob.");
        GameAnalytics.tracker(owner.adConfig.setClick().params);
        if (owner.showListener != null) {
            owner.showListener.onClick();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        GameAdLog.debug("GAD_Native", "On native ad closed by admob.");
        if (owner.showListener != null) {
            owner.showListener.onClose();
        }
        GameAnalytics.tracker(owner.adConfig.setClose().params);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        GameAdLog.debug("GAD_Native", "On native ad impression by admob.");
        if (owner.showListener != null) {
            // A single impression is reported to the listener both as a show and as an impression.
            owner.showListener.onShow();
            owner.showListener.onAdImpression();
        }
        GameAnalytics.tracker(owner.adConfig.setShow().params);
    }

    @Override
    public void onAdLoaded() {
        // A successful load needs no handling here; only failures and user events reach the
        // loader.
        super.onAdLoaded();
        GameAdLog.debug("GAD_Native", "On native ad loaded by admob.");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        GameAdLog.debug("GAD_Native", "On native ad opened by admob.");
    }
}
