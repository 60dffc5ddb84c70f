/*
 * Reports revenue for one interstitial. Each paid event reads currency, micros value and
 * precision, stores the ad's response id on the owning controller, and tracks an AdValueEvent
 * carrying those values plus owner.adSourceId.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;

public final class AdmobPaidListener implements OnPaidEventListener {
    public final InterstitialAdController owner;
    public final InterstitialAd ad;
    public AdValueEvent paidReport;

    public AdmobPaidListener(InterstitialAdController owner, InterstitialAd interstitialAd) {
        this.owner = owner;
        this.ad = interstitialAd;
    }

    public void onPaidEvent(AdValue adValue) {
        final String currencyCode = adValue.getCurrencyCode();
        long valueInMicros = adValue.getValueMicros();
        int precisionType = adValue.getPrecisionType();
        // Built on the first paid event and reused for later ones, tagged with the primary ad unit
        // id read at that moment.
        if (paidReport == null) {
            paidReport = new AdValueEvent("interstitial", AdUnitIds.getPrimaryAdUnitId());
        }
        owner.responseId = ad.getResponseInfo().getResponseId();

        // adSourceId is whatever InterstitialCallback recorded at show time; the value is in
        // millionths of the currency unit, so 12500 means 0.0125.
        paidReport.putPriceDetails(currencyCode, valueInMicros, precisionType,
                owner.responseId, owner.adSourceId);

        GameAnalytics.tracker(paidReport.params);
    }
}
