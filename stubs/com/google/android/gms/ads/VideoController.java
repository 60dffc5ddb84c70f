// Stand-in for the AdMob class com.google.android.gms.ads.VideoController, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads;

/**
 * Playback of an ad's video. The stand-in ads carry images only, so there is never video content
 * and the lifecycle callbacks are kept but never called.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Video events. Every method does nothing unless overridden. */
    public abstract static class VideoLifecycleCallbacks {

        public VideoLifecycleCallbacks() {
        }

        public void onVideoEnd() {
        }
    }
}
