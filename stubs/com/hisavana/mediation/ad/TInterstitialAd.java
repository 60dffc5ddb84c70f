// Stand-in for the Hisavana class com.hisavana.mediation.ad.TInterstitialAd, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;

public class TInterstitialAd {
    private final String adUnitId;
    private TAdRequestBody requestBody;
    private boolean ready;
    private boolean destroyed;

    public TInterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /** Posts onLoad, or onError when the ad unit id is empty. */
    public void loadAd() {
        // In this stub the result depends only on whether the ad unit id is empty and nothing is
        // requested, unlike Hisavana, which fetches an ad over the network before calling onLoad
        // or onError.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            TAdListener listener = listener();
            if (adUnitId == null || adUnitId.isEmpty()) {
                ready = false;
                if (listener != null) {
                    listener.onError(new TAdErrorCode(1, "Ad unit id is empty."));
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onLoad();
            }
        });
    }

    public boolean hasAd() {
        return ready;
    }

    /** Posts onShow then onClosed; does nothing without a loaded ad. */
    public void show(Activity activity) {
        if (!ready || destroyed) {
            return;
        }
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            TAdListener listener = listener();
            if (!destroyed && listener != null) {
                listener.onShow(0);
            }
        });
        handler.post(() -> {
            TAdListener listener = listener();
            if (!destroyed && listener != null) {
                listener.onClosed(0);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    private TAdListener listener() {
        return requestBody == null ? null : requestBody.getAdListener();
    }
}
