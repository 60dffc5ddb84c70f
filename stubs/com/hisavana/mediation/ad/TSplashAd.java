// Stand-in for the Hisavana class com.hisavana.mediation.ad.TSplashAd, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hisavana.common.bean.AdditionalInfo;
import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.OnSkipListener;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.common.interfacz.TAdditionalListener;

/**
 * Splash (app-open) ad. Calls back both listeners of the request body: the TAdListener and the
 * TAdditionalListener.
 */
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

    /**
     * Posts onTrigger, then onLoadSuccess/onLoad, or onLoadFailure/onError when the ad unit id is
     * empty.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            AdditionalInfo info = new AdditionalInfo(0);
            TAdditionalListener additional = additionalListener();
            if (additional != null) {
                additional.onTrigger(info);
            }
            TAdListener listener = listener();
            if (adUnitId == null || adUnitId.isEmpty()) {
                ready = false;
                TAdErrorCode error = new TAdErrorCode(1, "Ad unit id is empty.");
                if (additional != null) {
                    additional.onLoadFailure(error, info);
                }
                if (listener != null) {
                    listener.onError(error);
                }
                return;
            }
            ready = true;
            if (additional != null) {
                additional.onLoadSuccess(info);
            }
            if (listener != null) {
                listener.onLoad();
            }
        });
    }

    public boolean hasAd() {
        return ready;
    }

    /**
     * Posts the show callbacks (onTriggerShow, onShow, onShowed) then the close ones (onClosed);
     * does nothing without a loaded ad.
     */
    public void showAd(TSplashView splashView) {
        if (!ready || destroyed) {
            return;
        }
        ready = false;
        final AdditionalInfo info = new AdditionalInfo(0);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            TAdditionalListener additional = additionalListener();
            if (additional != null) {
                additional.onTriggerShow(info);
                additional.onShow(new TAdNativeInfo(), info);
            }
            TAdListener listener = listener();
            if (listener != null) {
                listener.onShow(0);
            }
            additional = additionalListener();
            if (additional != null) {
                additional.onShowed(info);
            }
        });
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            TAdditionalListener additional = additionalListener();
            if (additional != null) {
                additional.onClosed(0);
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

    private TAdditionalListener additionalListener() {
        return requestBody == null ? null : requestBody.getAdditionalListener();
    }
}
