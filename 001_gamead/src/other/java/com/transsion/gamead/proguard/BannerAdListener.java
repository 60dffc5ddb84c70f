/*
 * Relays banner ad callbacks from the ads SDK to the banner object held by a load task. Clicks and
 * impressions go to analytics and to the game's banner listener. Load results, failures and closes
 * go to the banner's own handlers. On load it stores the response id in placement and the loaded
 * adapter's source id in lastErrorCode, and the later impression and paid-value events read both
 * back.
 */
package com.transsion.gamead.proguard;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdBannerListener;

public final class BannerAdListener extends AdListener {

    public final BannerLoadTask bannerTask;

    public BannerAdListener(BannerLoadTask bannerTask) {
        this.bannerTask = bannerTask;
    }

    @Override
    public void onAdClicked() {
        // Records the click time in the shared session holder, using the monotonic
        // elapsed-realtime clock so that changes to the wall clock do not affect it.
        AdSessionHolder.instance.lastClickTime = SystemClock.elapsedRealtime();
        super.onAdClicked();
        AdmobBannerAd bannerAd = bannerTask.bannerAd;
        GameAdLog.debug("GAD_Banner", "On banner clicked by admob");
        GameAnalytics.tracker(bannerAd.tracker.clickEvent().params);
        GameAdBannerListener listener = bannerAd.loadListener;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        bannerTask.bannerAd.onBannerClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        bannerTask.bannerAd.onBannerLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        GameAdLog.debug("GAD_Banner", "On banner impression by admob.");
        AdmobBannerAd bannerAd = bannerTask.bannerAd;
        GameAnalytics.tracker(bannerAd.tracker.impressionEvent(bannerAd.lastErrorCode, bannerAd.placement).params);
        GameAdBannerListener listener = bannerTask.bannerAd.loadListener;
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdmobBannerAd adAdapterAd = bannerTask.bannerAd;
        // Reset to "-1" first, so a load that reports no adapter info does not keep the source id
        // of an earlier load; it is overwritten below when the SDK reports one.
        adAdapterAd.lastErrorCode = "-1";
        AdView adView = adAdapterAd.adView;
        ResponseInfo responseInfo;
        if (adView != null && (responseInfo = adView.getResponseInfo()) != null) {
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            bannerTask.bannerAd.placement = responseInfo.getResponseId();
            if (adapterResponseInfo != null) {
                bannerTask.bannerAd.lastErrorCode = adapterResponseInfo.getAdSourceId();
            }
        }
        // Called after placement and the source id are set, so the banner's handler sees this
        // load's values.
        bannerTask.bannerAd.onBannerLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        GameAdLog.debug("GAD_Banner", "On banner opened by admob");
    }
}
