// Stand-in for the AdMob class com.google.android.gms.ads.nativead.MediaView, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

/**
 * Shows the main image or video of a native ad. The stand-in media is an image, shown as a plain
 * coloured area.
 */
public final class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        // Paints one fixed colour, unlike AdMob's MediaView, which shows the content's image or
        // plays its video.
        setBackground(mediaContent == null ? null : new ColorDrawable(Color.rgb(0xB0, 0xBE, 0xC5)));
    }
}
