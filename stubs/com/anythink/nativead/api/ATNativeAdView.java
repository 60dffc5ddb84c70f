// Stand-in for the TopOn class com.anythink.nativead.api.ATNativeAdView, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

/** Container that a NativeAd renders into. */
public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }

    /** Spelled as the TopOn SDK spells it. */
    public void destory() {
        removeAllViews();
    }
}
