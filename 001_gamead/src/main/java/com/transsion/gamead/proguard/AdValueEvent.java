package com.transsion.gamead.proguard;

/**
 * Analytics bundle for an ad revenue event, sent with version_type 3 and action "adValue".
 */
public final class AdValueEvent extends AdRequestBundle {
    public AdValueEvent(String str, String str2) {
        this.params.putString("target", str);
        this.params.putInt("version_type", 3);
        this.params.putString("action", "adValue");
        this.params.putString("value", str2);
    }

    /**
     * valueMicros is the price in millionths of the currency unit. For example, 1500000 with
     * currency "USD" means 1.50 USD.
     */
    public final void putPriceDetails(String str, long j, int i, String str2, String str3) {
        this.params.putString("currencyCode", str);
        this.params.putLong("valueMicros", j);
        this.params.putInt("precisionType", i);
        this.params.putString("responseId", str2);
        this.params.putString("adSourceId", str3);
    }
}
