// Stand-in for the AdMob class com.google.android.gms.ads.AdValue, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

/** The value of one paid event: micros of a currency, and how precise the value is. */
public final class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
