// Stand-in for the AdMob class com.google.android.gms.ads.ResponseInfo, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

import java.util.UUID;

/** What the ad server said about one loaded ad. */
public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    /** Stand-in constructor: each loaded ad gets its own random response id. */
    public ResponseInfo() {
    }

    public String getResponseId() {
        return responseId;
    }

    /**
     * The stand-in ads come from no mediation adapter, so there is no loaded adapter to describe.
     */
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }
}
