// Stand-in for the AdMob class com.google.android.gms.ads.nativead.NativeAd, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * A native ad: assets that the app lays out itself in a NativeAdView. The stand-in ad has a
 * headline, a body naming its ad unit, a call to action, a plain coloured icon and a plain
 * coloured image as media; it has no price, store or star rating. Binding it to a NativeAdView
 * reports one impression, and clicks on the bound asset views report clicks, to the AdListener
 * given to the AdLoader (posted to the main thread).
 */
public final class NativeAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AdListener adListener;
    private final Image icon = new ColorImage(Color.rgb(0x42, 0x85, 0xF4));
    private final MediaContent mediaContent = new ImageMediaContent();
    private boolean impressionRecorded;
    private boolean destroyed;

    /** Stand-in constructor, used by AdLoader: an ad loaded for adUnitId. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    /**
     * Fixed text, where AdMob returns the loaded ad's own headline; the body, call to action and
     * icon below are likewise fixed.
     */
    public String getHeadline() {
        return "Test ad headline";
    }

    public String getBody() {
        return "Stand-in native ad for ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** After this the ad reports no more events. */
    public void destroy() {
        destroyed = true;
    }

    /** Called by NativeAdView.setNativeAd; only the first call reports an impression. */
    void recordImpression() {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdImpression();
            }
        });
    }

    /** Called when a bound asset view is clicked. */
    void recordClick() {
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Told each time an AdLoader loads a native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private static final class ColorImage extends Image {
        private final Drawable drawable;

        ColorImage(int color) {
            this.drawable = new ColorDrawable(color);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /** An image, not a video: its controller has no video content. */
    private static final class ImageMediaContent implements MediaContent {
        private final VideoController videoController = new VideoController();

        @Override
        public VideoController getVideoController() {
            return videoController;
        }
    }
}
