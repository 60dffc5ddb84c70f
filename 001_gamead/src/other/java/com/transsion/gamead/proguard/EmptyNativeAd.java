/*
 * Native ad loader with no ad network behind it. startLoad and destroy do nothing. The load and
 * show calls report fixed failures, but only when a listener is supplied.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdManager2;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

/**
 * Native ad without a backing network: loading always fails and showing reports "not ready".
 */
public final class EmptyNativeAd extends BaseAdLoader implements GameAdApi {
    static {
        String errorMessage = GameAdManager2.errorMessage;
        if (!GameAdHolder.shared.debug) {
            Log.isLoggable("GameNativeAd", Log.VERBOSE);
        }
    }

    public EmptyNativeAd() {
        String errorMessage = GameAdManager2.errorMessage;
        new NativeParams(GameAdHolder.shared.nativeUnitId);
    }

    @Override
    public void startLoad() {}

    @Override
    public void loadAd(GameAdLoadListener listener) {
        // A null listener is allowed, and the failure is then dropped without any other signal.
        if (listener != null) {
            listener.onAdFailedToLoad(3, "no ad");
        }
    }

    @Override
    public void showNativeAd(GameNativeAdView container, GameNativeAdViewBinder viewBinder, GameAdShowListener listener) {
        if (listener != null) {
            // The show failure uses -3, while the load failure above uses a positive 3, so callers
            // comparing codes must tell the two paths apart.
            listener.onShowFailed(-3, "not ready");
        }
    }

    @Override
    public void destroy() {

    }
}
