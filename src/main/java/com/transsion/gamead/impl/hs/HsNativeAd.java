/*
 * Native ad implementation that never supplies an ad. load reports code 3 "no ad" and show reports
 * -3 "not ready", each only when a listener is given. startLoad and destroy do nothing, and the
 * constructor takes the report URL as its unit id.
 */
package com.transsion.gamead.impl.hs;

import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.NativeAdApi;
import com.transsion.gamead.proguard.NativeTracker;

public class HsNativeAd extends AdLoadBase implements NativeAdApi {

    private final String unitId;

    static {
        if (!AdInitializer.get().debuggable) {
            Log.isLoggable("GameNativeAd", Log.VERBOSE);
        }
    }

    public HsNativeAd() {
        super("GameNativeAd");
        unitId = AdUtils.getReportUrl();
        new NativeTracker(unitId);
    }

    @Override
    protected void startLoad() {
    }

    @Override
    public void load(GameAdLoadListener loadListener) {
        // Fails synchronously on the caller's thread; no request reaches any SDK.
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(3 , "no ad");
        }
    }

    @Override
    public void show(GameNativeAdView nativeAdView, GameNativeAdViewBinder viewBinder, GameAdShowListener showListener) {
        if (showListener != null) {
            showListener.onShowFailed(-3 , "not ready");
        }
    }

    @Override
    public void destroy() {
    }
}
