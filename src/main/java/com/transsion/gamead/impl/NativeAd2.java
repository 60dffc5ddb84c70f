/*
 * Contract for a native ad: load it, then bind it into a GameNativeAdView through a binder with a
 * show listener, and destroy it when done.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

public interface NativeAd2 {

    void loadAd2(GameAdLoadListener listener);

    void showNativeAd(GameNativeAdView gameNativeAdView,GameNativeAdViewBinder binder, GameAdShowListener listener);

    void destroyNativeAd();
}
