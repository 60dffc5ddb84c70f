// Stand-in for the Hisavana class com.hisavana.mediation.ad.TSplashAd, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.OnSkipListener;
import com.hisavana.common.interfacz.TAdListener;

/** Splash (app-open) ad. Calls back the TAdListener of the request body. */
public class TSplashAd {
    private final String adUnitId;
    private TAdRequestBody requestBody;
    private OnSkipListener onSkipListener;
    private boolean ready;
    private boolean destroyed;

    public TSplashAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setOnSkipListener(OnSkipListener onSkipListener) {
        this.onSkipListener = onSkipListener;
    }

    /** Posts onLoad, or onError when the ad unit id is empty. */
    public void loadAd() {
        // In this stub the result depends only on whether the ad unit id is empty and nothing is
        // requested, unlike Hisavana, which fetches an ad over the network first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            TAdListener listener = listener();
            if (adUnitId == null || adUnitId.isEmpty()) {
                ready = false;
                TAdErrorCode error = new TAdErrorCode(1, "Ad unit id is empty.");
                if (listener != null) {
                    listener.onError(error);
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onLoad();
            }
        });
    }

    /** Posts onShow then onClosed; does nothing without a loaded ad. */
    public void showAd(TSplashView splashView) {
        // splashView is never used in this stub, so nothing is drawn into it, unlike Hisavana,
        // which shows the splash ad in that view.
        if (!ready || destroyed) {
            return;
        }
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            TAdListener listener = listener();
            if (listener != null) {
                listener.onShow(0);
            }
        });
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            TAdListener listener = listener();
            if (listener != null) {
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
