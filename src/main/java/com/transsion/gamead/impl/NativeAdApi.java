/*
 * Native ad contract: load with a listener, show by binding into a GameNativeAdView through a
 * binder, and destroy.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

public interface NativeAdApi {

    void load(GameAdLoadListener listener);

    void show(GameNativeAdView adView, GameNativeAdViewBinder binder, GameAdShowListener showListener);

    void destroy();
}
