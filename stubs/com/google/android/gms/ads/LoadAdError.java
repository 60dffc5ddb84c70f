// Stand-in for the AdMob class com.google.android.gms.ads.LoadAdError, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

/** The error a failed load reports. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * Stand-in helper, not AdMob API: the error every stand-in load reports when the ad unit id
     * is null or empty (code 1, invalid request).
     */
    public static LoadAdError forMissingAdUnitId() {
        return new LoadAdError(1, "Invalid request: the ad unit id is empty.", "com.google.android.gms.ads");
    }
}
