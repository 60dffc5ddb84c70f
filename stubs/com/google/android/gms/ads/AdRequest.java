// Stand-in for the AdMob class com.google.android.gms.ads.AdRequest, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

import android.content.Context;

/** A request for an ad. The stand-in request carries nothing. */
public class AdRequest {

    AdRequest() {
    }

    /**
     * The real SDK compares the device's hashed id with the configured test device ids. The
     * stand-in has no device id, so no device is a test device.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
