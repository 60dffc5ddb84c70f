// Stand-in for the AdMob class com.google.android.gms.ads.AdapterResponseInfo, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads;

/**
 * What one mediation adapter did for a response. The stand-in ads use no adapter, so
 * ResponseInfo.getLoadedAdapterResponseInfo() never returns one.
 */
public final class AdapterResponseInfo {
    private final String adSourceId;

    AdapterResponseInfo(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }
}
