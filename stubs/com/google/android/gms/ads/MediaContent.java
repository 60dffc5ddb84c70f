// Stand-in for the AdMob interface com.google.android.gms.ads.MediaContent, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads;

/** The main image or video of a native ad. */
public interface MediaContent {
    VideoController getVideoController();
}
