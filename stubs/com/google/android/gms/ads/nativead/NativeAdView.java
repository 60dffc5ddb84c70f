// Stand-in for the AdMob class com.google.android.gms.ads.nativead.NativeAdView, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layout a native ad is shown in. The app adds its own views, registers which of them shows
 * which asset, fills them in, then calls setNativeAd: the ad then records an impression, and
 * clicks on the registered asset views count as ad clicks.
 */
public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View storeView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setNativeAd(final NativeAd ad) {
        this.nativeAd = ad;
        View.OnClickListener clickListener = ad == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.recordClick();
            }
        };
        // Only these eight views are wired for clicks here; AdMob's NativeAdView also takes
        // others, such as an advertiser view.
        View[] assetViews = {headlineView, bodyView, callToActionView, iconView, priceView,
                starRatingView, storeView, mediaView};
        for (View view : assetViews) {
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
        if (ad != null) {
            ad.recordImpression();
        }
    }

    /** Lets go of the ad; its asset views stop reporting clicks. */
    public void destroy() {
        if (nativeAd != null) {
            setNativeAd(null);
        }
    }
}
