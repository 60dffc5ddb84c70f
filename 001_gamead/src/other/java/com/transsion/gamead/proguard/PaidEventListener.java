/*
 * Reports each paid event of a banner to analytics with its currency, micro value and precision
 * type, together with the banner's placement and lastErrorCode as set when the ad loaded.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.game.analytics.GameAnalytics;

public final class PaidEventListener implements OnPaidEventListener {

    public AdValueEvent tracker;
    public final BannerLoadTask bannerTask;

    public PaidEventListener(BannerLoadTask bannerTask) {
        this.bannerTask = bannerTask;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        String currency = adValue.getCurrencyCode();
        long price_micro = adValue.getValueMicros();
        int precisionType = adValue.getPrecisionType();
        // The value event is built on the first paid event and reused for later ones, each time
        // with fresh price details.
        if (tracker == null) {
            tracker = new AdValueEvent("banner", bannerTask.bannerAd.adUnitId);
        }
        tracker.putPriceDetails(currency, price_micro, precisionType, bannerTask.bannerAd.placement, bannerTask.bannerAd.lastErrorCode);
        GameAnalytics.tracker(tracker.params);
    }
}
