/*
 * Forwards TopOn native ad view events to analytics and the optional GameAdShowListener, using the
 * owning TopOnNativeAdLoader only for its adUnitInfo event builders. An impression reaches the
 * listener as both a show and an impression and is then tracked. A click is tracked before the
 * listener hears of it. The three video callbacks only log.
 */
package com.transsion.gamead.proguard;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdShowListener;

/**
 * TopOn 原生广告事件监听器，同时处理展示与点击回调。
 */
public final class TopOnNativeEventListener implements ATNativeEventListener {

    public final TopOnNativeAdLoader owner;
    public final GameAdShowListener listener;

    public TopOnNativeEventListener(TopOnNativeAdLoader owner, GameAdShowListener showListener) {
        this.owner = owner;
        this.listener = showListener;
    }

    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Native", "On native ad impressed by TopOn.");
        if (listener != null) {
            // Listeners get onShow then onAdImpression on every impression; tracking below runs
            // even when no listener was given.
            listener.onShow();
            listener.onAdImpression();
        }
        GameAnalytics.tracker(owner.adUnitInfo.impressionEvent().params);
    }

    @Override
    public void onAdVideoStart(ATNativeAdView ns) {
        GameAdLog.debug("GAD_Native", "On native ad video start by TopOn.");
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView ns) {
        GameAdLog.debug("GAD_Native", "On native ad video end by TopOn.");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView ns, int progress) {
        GameAdLog.debug("GAD_Native",
                "On native ad video progress by top on , the progress = " + progress);
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Native", "On native ad clicked by TopOn.");
        // The click is tracked whether or not a listener is present.
        GameAnalytics.tracker(owner.adUnitInfo.clickEvent().params);
        if (listener != null) {
            listener.onClick();
        }
    }
}
