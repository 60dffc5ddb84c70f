/*
 * Handles TopOn native load results for a TopOnNativeAdLoader. Success stops the network observer,
 * clears the retry count and loading flag, tells the loader's load listener and tracks a
 * successful load. Failure logs the error, hands the numeric code and description to the loader's
 * onLoadFailed and tracks a failed load.
 */
package com.transsion.gamead.proguard;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.transsion.game.analytics.GameAnalytics;

public final class TopOnNativeLoadListener implements ATNativeNetworkListener {
    public final TopOnNativeAdLoader holder;

    public TopOnNativeLoadListener(TopOnNativeAdLoader ad) {
        this.holder = ad;
    }

    @Override public void onNativeAdLoaded() {
        GameAdLog.debug("GAD_Native", "On native ad loaded by TopOn.");
        // State is reset before the callback, so code run from onAdLoaded already sees loading
        // false and zero retries.
        holder.removeNetStateObserver();
        holder.retryCount = 0;
        holder.loading = false;
        if (holder.loadListener != null) {
            GameAdLog.debug("GAD_Process", TopOnNativeAdLoader.class.getSimpleName().concat("load call back."));
            holder.loadListener.onAdLoaded();
        }
        GameAnalytics.tracker(holder.adUnitInfo.loadResultEvent(true).params);
    }

    @Override public void onNativeAdLoadFail(AdError adError) {
        String message = new StringBuilder("Load native ad error ,the error code = ")
                .append(adError.getCode()).append(",The error message = ").append(adError.getDesc()).toString();
        GameAdLog.error("GAD_Native", message);
        // TopOn gives the code as a String, and Integer.parseInt requires it to hold a decimal
        // integer.
        holder.onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
        GameAnalytics.tracker(holder.adUnitInfo.loadResultEvent(false).params);
    }
}
