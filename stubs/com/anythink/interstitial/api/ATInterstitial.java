// Stand-in for the TopOn class com.anythink.interstitial.api.ATInterstitial, written for this project;
// used only for building and running under Robolectric.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /** Posts onInterstitialAdLoaded, or onInterstitialAdLoadFail when the placement id is empty. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                ready = false;
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(new AdError("1", "Placement id is empty."));
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Posts onInterstitialAdShow then onInterstitialAdClose; does nothing without a loaded ad. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        Handler handler = new Handler(Looper.getMainLooper());
        // Nothing is displayed, and the close is posted right behind the show. TopOn instead opens
        // the ad full screen and reports the close only when the user dismisses it.
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdShow(info);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
