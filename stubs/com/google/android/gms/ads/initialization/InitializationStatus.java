// Stand-in for the AdMob interface com.google.android.gms.ads.initialization.InitializationStatus,
// written for this project. It is used only for building and running the project under
// Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** The start-up state of every adapter, by adapter class name. */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
