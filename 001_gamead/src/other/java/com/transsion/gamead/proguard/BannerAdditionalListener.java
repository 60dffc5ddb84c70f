/*
 * Turns banner callbacks from the hs SDK into analytics events and state changes on the owning
 * HsBannerAd. Every callback serialises the AdditionalInfo with the owner's Gson and reports it
 * through the owner's single requestBundle. Because that bundle is shared, each event rewrites its
 * keys and removes keys left over from earlier events. Load success and failure update the owner's
 * loading, loaded and retry state. Load success, show and click also reach the owner's
 * bannerListener when one is set, and close goes to onBannerClosed.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hisavana.common.bean.AdditionalInfo;
import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.interfacz.TAdditionalListener;
import com.transsion.game.analytics.GameAnalytics;

public final class BannerAdditionalListener extends TAdditionalListener {
    public final HsBannerAd owner;

    public BannerAdditionalListener(HsBannerAd hsBannerAd) {
        this.owner = hsBannerAd;
    }

    @Override
    public final void onTrigger(@NonNull AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Banner", "On trigger by hs.");
        // hsInfo carries the whole AdditionalInfo as JSON.
        String hsInfo = this.owner.gson.toJson(additionalInfo);
        Bundle bundle = this.owner.requestBundle.bundle;
        bundle.putString("action", "onCallLoad");
        bundle.putString("hsInfo", hsInfo);
        // requestBundle is shared by every event, so keys written by an earlier load result or
        // show must be removed here; otherwise this trigger event would carry a stale result,
        // code, adSourceId or responseId.
        bundle.remove("type");
        bundle.remove("result");
        bundle.remove("code");
        bundle.remove("msg");
        bundle.remove("adSourceId");
        bundle.remove("responseId");
        GameAnalytics.tracker(bundle);
    }

    @Override
    public final void onLoadSuccess(@NonNull AdditionalInfo additionalInfo) {
        this.owner.loading = false;
        this.owner.loaded = true;
        // A successful load zeroes both retry counters, so any later failure counts from zero.
        this.owner.loadRetryCount = 0;
        this.owner.networkRetryCount = 0;
        GameAdLog.debug("GAD_Banner", "On banner loaded by hs");
        String hsInfo = this.owner.gson.toJson(additionalInfo);
        Bundle bundle = this.owner.requestBundle.bundle;
        bundle.putString("action", "load");
        bundle.putString("hsInfo", hsInfo);
        // result 1 marks success and onLoadFailure writes 0 with code and msg, so success must
        // remove code and msg left from an earlier failure.
        bundle.putInt("result", 1);
        bundle.remove("code");
        bundle.remove("msg");
        bundle.remove("adSourceId");
        bundle.remove("responseId");
        GameAnalytics.tracker(bundle);
        // bannerListener may be unset; the analytics event has already been sent either way.
        if (this.owner.bannerListener != null) {
            this.owner.bannerListener.onAdLoaded();
        }
    }

    @Override
    public final void onLoadFailure(TAdErrorCode tAdErrorCode, @NonNull AdditionalInfo additionalInfo) {
        // The owner's failure handling runs first; the failure is then reported with the error
        // code and message.
        this.owner.onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
        String hsInfo = this.owner.gson.toJson(additionalInfo);
        Bundle bundle = this.owner.requestBundle.bundle;
        bundle.putString("action", "load");
        bundle.putString("hsInfo", hsInfo);
        bundle.putInt("result", 0);
        bundle.putInt("code", tAdErrorCode.getErrorCode());
        bundle.putString("msg", tAdErrorCode.getErrorMessage());
        bundle.remove("adSourceId");
        bundle.remove("responseId");
        GameAnalytics.tracker(bundle);
    }

    @Override
    public final void onTriggerShow(@NonNull AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Banner", "On trigger show by hs.");
        GameAnalytics.tracker(this.owner.requestBundle.withHsInfo(this.owner.gson.toJson(additionalInfo)).bundle);
    }

    @Override
    public final void onShow(TAdNativeInfo tAdNativeInfo, @NonNull AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Banner", "On banner show by hs. The ad source code is =" + additionalInfo.getSource());
        // onShow is the only callback here that adds the ad source, converted to a string,
        // alongside hsInfo.
        GameAnalytics.tracker(this.owner.requestBundle.withHsInfoAndSource(this.owner.gson.toJson(additionalInfo), String.valueOf(additionalInfo.getSource())).bundle);
        if (this.owner.bannerListener != null) {
            this.owner.bannerListener.onAdImpression();
        }
    }

    @Override
    public final void onShowed(@NonNull AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Banner", "On get ad price by hs.");
        GameAnalytics.tracker(this.owner.requestBundle.withShowPrice(this.owner.gson.toJson(additionalInfo)).bundle);
    }

    @Override
    public final void onShowError(TAdErrorCode tAdErrorCode, @NonNull AdditionalInfo additionalInfo) {
        // tAdErrorCode may be null here, in which case code -1 and an empty message are reported.
        int i = -1;
        String str = "";
        if (tAdErrorCode != null) {
            i = tAdErrorCode.getErrorCode();
            str = tAdErrorCode.getErrorMessage();
        }
        GameAdLog.error("GAD_Banner", "Show banner error by hs. The error code is =" + i + ",error message = " + str);
        GameAnalytics.tracker(this.owner.requestBundle.withShowFailure(this.owner.gson.toJson(additionalInfo), i, str).bundle);
    }

    @Override
    public final void onClick(TAdNativeInfo tAdNativeInfo, @NonNull AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Banner", "On banner clicked by hs");
        // Records the click moment in elapsedRealtime milliseconds, the same clock
        // ActivityLifecycleTracker uses for its elapsed check.
        AdActivityMonitorHolder.INSTANCE.lastTime = SystemClock.elapsedRealtime();
        GameAnalytics.tracker(this.owner.requestBundle.withClick(this.owner.gson.toJson(additionalInfo)).bundle);
        if (this.owner.bannerListener != null) {
            this.owner.bannerListener.onAdOpened();
        }
    }

    @Override
    public final void onClosed(int i) {
        // The int argument is not used; closing is handled entirely by the owner.
        this.owner.onBannerClosed();
    }
}
