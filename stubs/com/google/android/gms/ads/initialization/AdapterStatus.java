// Stand-in for the AdMob interface com.google.android.gms.ads.initialization.AdapterStatus,
// written for this project. It is used only for building and running the project under
// Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads.initialization;

/** The start-up state of one adapter. */
public interface AdapterStatus {

    State getInitializationState();

    /**
     * AdMob's enum also has NOT_READY; this stub has only READY.
     */
    enum State {
        READY
    }
}
