// Stand-in for the AdMob class com.google.android.gms.ads.AdSize, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner, in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner as wide as given (dp). The real SDK picks the height from the
     * device; the stand-in uses 50 dp, or 90 dp from a width of 728 dp on (tablets).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
