/*
 * The contract for an ad object: load it with a listener, render a native ad into a view through a
 * binder, and release it with destroy.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

public interface GameAdApi {

    void loadAd(GameAdLoadListener listener);

    void showNativeAd(GameNativeAdView nativeAdView, GameNativeAdViewBinder binder, GameAdShowListener listener);

    void destroy();
}
