/*
 * Analytics event that starts with the ad type as target and action "paid", then gets currency,
 * value and precision from setRevenue, which returns this for chaining.
 */
package com.transsion.gamead.proguard;

/**
 * AdMob paid event of one ad type ("banner", "interstitial", "reward"). setRevenue overwrites the
 * values of the previous event, so one reporter can be reused.
 */
public class PaidEventReporter extends AnalyticsEventBase {

    public PaidEventReporter(String type) {
        bundle.putString("target", type);
        bundle.putString("action", "paid");
    }

    /**
     * The value is in micros of the currency, as AdMob gives it.
     */
    public PaidEventReporter setRevenue(String currency, long valueMicros, int precision) {
        bundle.putString("currency", currency);
        // Micros: a value of 1500000 with currency USD means 1.5 US dollars.
        bundle.putLong("value_micros", valueMicros);
        bundle.putInt("precision", precision);
        return this;
    }
}
