/*
 * Forwards rewarded-ad revenue events, with currency code, value in micros and precision type, to
 * a paid-event reporter tagged "reward".
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.proguard.PaidEventReporter;

class RewardPaidEventListener implements OnPaidEventListener {

    /**
     * Created on the first paid event and reused for later ones.
     */
    private PaidEventReporter paidEventReporter;

    RewardPaidEventListener(AdmobRewardAd rewardAd) {
    }

    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        String currencyCode = adValue.getCurrencyCode();
        // The value is in millionths of the currency unit: 1500 means 0.0015.
        long value = adValue.getValueMicros();
        int type = adValue.getPrecisionType();
        if (paidEventReporter == null) {
            paidEventReporter = new PaidEventReporter("reward");
        }
        paidEventReporter.setRevenue(currencyCode, value, type);
        paidEventReporter.track();
    }
}
