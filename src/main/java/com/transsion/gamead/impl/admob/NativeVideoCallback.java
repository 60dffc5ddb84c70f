/*
 * Video lifecycle callback for native ads with video; it ignores its constructor argument, and
 * onVideoEnd only calls the default.
 */
package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.VideoController;

class NativeVideoCallback extends VideoController.VideoLifecycleCallbacks {

    NativeVideoCallback(AdmobNativeAd admobNativeAd) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
