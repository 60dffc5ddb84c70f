// Stand-in for the TopOn class com.anythink.nativead.api.NativeAd, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;

/** One loaded, self-rendered (not express) native ad. */
public class NativeAd {
    private final String placementId;
    private final ATNativeMaterial material;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;

    NativeAd(String placementId) {
        this.placementId = placementId;
        this.material = new ATNativeMaterial(placementId);
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    /** Puts the given view (if any) into the ad view, then posts onAdImpressed. */
    public void renderAdContainer(final ATNativeAdView adView, View content) {
        if (destroyed || adView == null) {
            return;
        }
        adView.removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            adView.addView(content);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && eventListener != null) {
                eventListener.onAdImpressed(adView, new ATAdInfo(placementId));
            }
        });
    }

    /** Fills the title and description views named by info and makes the main image visible. */
    public void prepare(ATNativeAdView adView, ATNativePrepareInfo info) {
        if (destroyed || info == null) {
            return;
        }
        // Only the title, description and main image are used. The click views, call-to-action,
        // ad-from, logo and choice settings are ignored, unlike TopOn, which makes the click views
        // open the ad.
        if (info.titleView != null) {
            info.titleView.setText(material.getTitle());
        }
        if (info.descView != null) {
            info.descView.setText(material.getDescriptionText());
        }
        if (info.mainImageView != null) {
            if (info.mainImageView instanceof ImageView
                    && ((ImageView) info.mainImageView).getDrawable() == null) {
                ((ImageView) info.mainImageView).setImageDrawable(
                        new ColorDrawable(Color.rgb(0x3F, 0x51, 0xB5)));
            }
            info.mainImageView.setVisibility(View.VISIBLE);
        }
    }

    /** Spelled as the TopOn SDK spells it. */
    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
    }
}
