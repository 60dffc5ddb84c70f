/*
 * Installs a natively loaded Google Mobile Ads ad into its NativeAdLoader. The old ad is destroyed
 * and replaced, network observation and retry state are reset, the loader's listener is told and a
 * successful load is tracked.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.nativead.NativeAd;
import com.transsion.game.analytics.GameAnalytics;

public final class AdmobNativeLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdLoader owner;

    public AdmobNativeLoadListener(NativeAdLoader adLoader) {
        this.owner = adLoader;
    }

    public void onNativeAdLoaded(NativeAd nativeAd) {
        GameAdLog.debug("GAD_Native", "On native ad load successful by admob.");
        // The old ad is destroyed first, so it is not left live once the field points at the new
        // one.
        if (owner.nativeAd != null) {
            owner.nativeAd.destroy();
        }
        owner.nativeAd = nativeAd;
        owner.removeNetStateObserver();
        owner.retryCount = 0;
        // These resets happen before the callback, so code run from onAdLoaded already sees
        // loading false.
        owner.loading = false;
        if (owner.loadListener != null) {
            GameAdLog.debug("GAD_Process", NativeAdLoader.class.getSimpleName() + "load call back.");
            owner.loadListener.onAdLoaded();
        }

        GameAnalytics.tracker(owner.adUnitInfo.loadResultEvent(true).params);
    }
}
