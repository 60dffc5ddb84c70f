/*
 * Handles the native ad close button by detaching the ad view from its parent layout; a view with
 * no parent is left as it is.
 */
package com.transsion.gamead.proguard;

import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;

public final class TopOnDislikeListener extends ATNativeDislikeListener {

    @Override
    public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
        GameAdLog.debug("GAD_Native", "On native ad close click by TopOn.");
        if (atNativeAdView.getParent() != null) {
            ((ViewGroup) atNativeAdView.getParent()).removeView(atNativeAdView);
        }
    }
}
