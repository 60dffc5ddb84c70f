// Stand-in for the TopOn interface com.anythink.nativead.api.ATNativeNetworkListener, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
