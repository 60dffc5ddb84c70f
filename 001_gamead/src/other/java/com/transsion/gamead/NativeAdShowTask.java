/*
 * Queued action that shows a native ad. perform() first makes sure the static GameAdManager
 * instance exists, then checks whether ads are enabled. If they are, it hands the view, binder and
 * listener to the current ad channel's show method. When ads are disabled it only logs a warning,
 * so the show listener gets no callback.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.GameAdLog;

public final class NativeAdShowTask implements AdAction {

    public final GameNativeAdView nativeAdView;
    public final GameNativeAdViewBinder nativeAdViewBinder;
    public final GameAdShowListener showListener;

    public NativeAdShowTask(GameNativeAdView nativeAdView, GameNativeAdViewBinder nativeAdViewBinder, GameAdShowListener showListener) {
        this.nativeAdView = nativeAdView;
        this.nativeAdViewBinder = nativeAdViewBinder;
        this.showListener = showListener;
    }

    @Override
    public final void perform(GameAdManager manager) {
        GameNativeAdView nativeAdView = this.nativeAdView;
        GameNativeAdViewBinder nativeAdViewBinder = this.nativeAdViewBinder;
        GameAdShowListener showListener = this.showListener;
        GameAdLog.debug("GAD_Native", "User request to show native ad.");
        // Lazily creates the shared manager before isAdEnabled is consulted.
        if (GameAdManager.instance == null) {
            GameAdManager.instance = new GameAdManager();
        }

        if (!GameAdManager.isAdEnabled()) {
            GameAdLog.warn("GAD_Native", "Native ad is closed while call show native.");
        } else {
            GameAdLog.debug("GAD_Native", "Chose chanel to show native ad.");
            AdChannelHolder.getAdChannel().show(nativeAdView, nativeAdViewBinder, showListener);
        }
    }
}
