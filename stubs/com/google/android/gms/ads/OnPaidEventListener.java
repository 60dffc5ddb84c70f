// Stand-in for the AdMob interface com.google.android.gms.ads.OnPaidEventListener, written for
// this project. It is used only for building and running the project under Robolectric; it is not
// the AdMob SDK.
package com.google.android.gms.ads;

/** Told the value an ad earned. The stand-ins call it once per impression. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
