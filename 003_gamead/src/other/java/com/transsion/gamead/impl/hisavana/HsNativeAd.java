/*
 * Native ad slot for the Hisavana build that never delivers an ad: loading always fails, showing
 * always fails, and no state is kept beyond the place id.
 */
package com.transsion.gamead.impl.hisavana;

import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.NativeAd2;
import com.transsion.gamead.proguard.NativeAdEvent;

public class HsNativeAd extends GameAd implements NativeAd2 {

    private static final String D_TAG = "GameNativeAd";

    static {
        if (!AdInitializer.get().testDevice) {
            Log.isLoggable(D_TAG, Log.VERBOSE);
        }
    }

    private final String placeId;

    public HsNativeAd() {
        super(D_TAG);
        placeId = GameAdUtils.getVersionName();
        new NativeAdEvent(placeId);
    }

    /**
     * Left empty, so a load routed through the base class does nothing and calls no listener.
     */
    @Override
    protected void onLoadAd() {

    }

    @Override
    public void loadAd(GameAdLoadListener loadListener) {
        // Fails at once with code 3 and "no ad"; a null listener gets no notice.
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(3, "no ad");
        }
    }

    @Override
    public void showNativeAd(
            GameNativeAdView adView,
            GameNativeAdViewBinder adViewBinder,
            GameAdShowListener listener) {
        // Every show fails with -3 and "not ready", since no ad is ever loaded.
        String msg = "not ready";
        if (listener != null) {
            listener.onShowFailed(-3, msg);
        }
    }

    @Override
    public void destroyNativeAd() {
    }
}
