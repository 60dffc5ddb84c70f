// Stand-in for the AdMob class com.google.android.gms.ads.nativead.NativeAdOptions, written for
// this project. It is used only for building and running the project under Robolectric; it is not
// the AdMob SDK.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Options of a native ad request. The stand-in keeps them; its ads have no video. */
public final class NativeAdOptions {
    private final VideoOptions videoOptions;

    NativeAdOptions(Builder builder) {
        this.videoOptions = builder.videoOptions;
    }

    /**
     * Only video options can be set here; AdMob's builder has more setters, such as
     * setAdChoicesPlacement.
     */
    public static final class Builder {
        private VideoOptions videoOptions;

        public Builder() {
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
