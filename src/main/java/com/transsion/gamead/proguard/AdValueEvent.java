package com.transsion.gamead.proguard;

/**
 * Analytics bundle for an ad revenue event, sent with version_type 3 and action "adValue".
 */
public final class AdValueEvent extends AdRequestBundle {
    public AdValueEvent(String str, String str2) {
        this.bundle.putString("target", str);
        this.bundle.putInt("version_type", 3);
        this.bundle.putString("action", "adValue");
        this.bundle.putString("value", str2);
    }

    /**
     * valueMicros is the price in millionths of the currency unit. For example, 1500000 with
     * currency "USD" means 1.50 USD.
     */
    public final void putPriceDetails(String str, long j, int i, String str2, String str3) {
        this.bundle.putString("currencyCode", str);
        this.bundle.putLong("valueMicros", j);
        this.bundle.putInt("precisionType", i);
        this.bundle.putString("responseId", str2);
        this.bundle.putString("adSourceId", str3);
    }
}
