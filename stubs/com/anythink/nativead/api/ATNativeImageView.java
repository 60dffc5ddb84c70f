// Stand-in for the TopOn class com.anythink.nativead.api.ATNativeImageView, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    /** Nothing is downloaded: the image is a plain colour whatever the url. */
    public void setImage(String url) {
        // The url is ignored, whereas TopOn's class loads the image from it.
        setImageDrawable(new ColorDrawable(Color.rgb(0x3F, 0x51, 0xB5)));
    }
}
