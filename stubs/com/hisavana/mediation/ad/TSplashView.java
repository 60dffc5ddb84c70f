// Stand-in for the Hisavana class com.hisavana.mediation.ad.TSplashView, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view a TSplashAd is shown in. */
public class TSplashView extends FrameLayout {
    public TSplashView(Context context) {
        super(context);
    }

    /** For layouts that declare the view. */
    public TSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
