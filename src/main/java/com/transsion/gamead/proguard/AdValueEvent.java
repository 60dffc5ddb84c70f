/*
 * Analytics payload for an ad revenue event. It fixes action "adValue" and version_type 3, and
 * putPriceDetails adds the price fields.
 */
package com.transsion.gamead.proguard;

public final class AdValueEvent extends AdRequestBundle {
    public AdValueEvent(String target, String value) {
        this.bundle.putString("target", target);
        this.bundle.putInt("version_type", 3);
        this.bundle.putString("action", "adValue");
        this.bundle.putString("value", value);
    }

    /**
     * Each call overwrites the earlier price keys in the shared bundle.
     */
    public final void putPriceDetails(String currencyCode, long valueMicros, int precisionType, String responseId, String adSourceId) {
        this.bundle.putString("currencyCode", currencyCode);
        this.bundle.putLong("valueMicros", valueMicros);
        this.bundle.putInt("precisionType", precisionType);
        this.bundle.putString("responseId", responseId);
        this.bundle.putString("adSourceId", adSourceId);
    }
}
