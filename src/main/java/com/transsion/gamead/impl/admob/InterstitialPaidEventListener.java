/*
 * Reports each paid event of an interstitial ad as revenue (currency, value in micros, precision
 * type) through a PaidEventReporter. The reporter is created on the first event and reused for
 * later events.
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.proguard.PaidEventReporter;

class InterstitialPaidEventListener implements OnPaidEventListener {
    InterstitialPaidEventListener(InterstitialAdManager adManager){
    }
    private PaidEventReporter eventTracker;
    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        String currency = adValue.getCurrencyCode();
        long revenue = adValue.getValueMicros();
        int precision = adValue.getPrecisionType();
        // One reporter per listener instance, and one listener is attached per loaded ad.
        if(eventTracker==null){
            eventTracker = new PaidEventReporter("interstitial");
        }
        eventTracker.setRevenue(currency,revenue,precision);
        eventTracker.track();
    }
}
