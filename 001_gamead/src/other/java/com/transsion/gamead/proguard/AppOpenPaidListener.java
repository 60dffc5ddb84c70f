/*
 * Reports revenue for one loaded app open ad. Each paid event copies the value, currency and
 * precision into a lazily created AdValueEvent, stores the ad's response id on the owning manager
 * and sends the event bundle to analytics.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdManager2;

public final class AppOpenPaidListener implements OnPaidEventListener {
    /**
     * Created on the first paid event and reused afterwards, so later events refill the same
     * reporter object.
     */
    public AdValueEvent reporter;
    public final AppOpenAd ad;
    public final AppOpenAdManager owner;

    public AppOpenPaidListener(AppOpenAdManager appOpenAdManager, AppOpenAd appOpenAd) {
        this.owner = appOpenAdManager;
        this.ad = appOpenAd;
    }

    @Override // com.google.android.gms.ads.OnPaidEventListener
    public final void onPaidEvent(AdValue adValue) {
        String currencyCode = adValue.getCurrencyCode();
        long valueMicros = adValue.getValueMicros();
        int precisionType = adValue.getPrecisionType();
        if (this.reporter == null) {
            String str = GameAdManager2.errorMessage;
            this.reporter = new AdValueEvent("appOpen", GameAdHolder.INSTANCE.appOpenUnitId);
        }
        // Refreshed on every event so the owner's responseId always matches the ad that was just
        // paid for.
        this.owner.responseId = this.ad.getResponseInfo().getResponseId();
        this.reporter.putPriceDetails(currencyCode, valueMicros, precisionType, this.owner.responseId, this.owner.adSourceId);
        GameAnalytics.tracker(this.reporter.bundle);
    }
}
