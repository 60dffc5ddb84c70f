/*
 * Receives video lifecycle events for native video ads bound in AdmobNativeAd.show(); onVideoEnd()
 * only calls the base class.
 */
package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.VideoController;

class AdmobVideoLifecycleCallback extends VideoController.VideoLifecycleCallbacks {

    AdmobVideoLifecycleCallback(AdmobNativeAd owner) {

    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
