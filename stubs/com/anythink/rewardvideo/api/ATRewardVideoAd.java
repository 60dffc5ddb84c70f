// Stand-in for the TopOn class com.anythink.rewardvideo.api.ATRewardVideoAd, written for this project;
// used only for building and running under Robolectric.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /** Posts onRewardedVideoAdLoaded, or onRewardedVideoAdFailed when the placement id is empty. */
    public void load() {
        // Nothing is fetched here, so unlike TopOn any non-empty placement id loads, and no
        // failure for lack of fill or network is ever reported.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                ready = false;
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(new AdError("1", "Placement id is empty."));
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Posts onRewardedVideoAdPlayStart, onReward, then onRewardedVideoAdClosed; needs a loaded ad. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(info);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onReward(info);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
