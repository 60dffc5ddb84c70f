/*
 * Picks the native ad loader once from the configured ad source and keeps it in a shared static
 * field, so later calls reuse that first choice.
 */
package com.transsion.gamead;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.BaseAdLoader;
import com.transsion.gamead.proguard.EmptyNativeAd;
import com.transsion.gamead.proguard.GameAdApi;
import com.transsion.gamead.proguard.NativeAdLoader;
import com.transsion.gamead.proguard.TopOnNativeAdLoader;

public abstract class AdChannelHolder {

    public static final Object lock = new Object();

    public static BaseAdLoader channel;

    /**
     * Source 2 gives NativeAdLoader, 3 gives TopOnNativeAdLoader and 1 gives EmptyNativeAd. Any
     * other source leaves channel null, so null is returned and the next call tries the choice
     * again.
     */
    public static GameAdApi getAdChannel() {
        if (channel == null) {
            synchronized (lock) {
                int adSource = AdConfigHelper.getAdSource();
                if (adSource == 2) {
                    channel = new NativeAdLoader();
                } else if (adSource == 3) {
                    channel = new TopOnNativeAdLoader();
                } else if (adSource == 1) {
                    channel = new EmptyNativeAd();
                }
            }
        }
        return (GameAdApi) channel;
    }
}
