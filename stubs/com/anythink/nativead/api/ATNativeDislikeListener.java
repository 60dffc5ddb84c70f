// Stand-in for the TopOn class com.anythink.nativead.api.ATNativeDislikeListener, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info);
}
