// Stand-in for the AdMob interface
// com.google.android.gms.ads.initialization.OnInitializationCompleteListener, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads.initialization;

/** Told once MobileAds.initialize has finished. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
