/*
 * Finishes a banner load once the container view has been laid out. It checks that the container
 * and the ATBannerView both exist, passes the container's measured width to the banner, attaches
 * the listener, adds and loads the banner, and then records a callLoad event.
 */
package com.transsion.gamead.proguard;

import android.view.View;
import android.view.ViewGroup;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdLoadListener;

import java.util.HashMap;

public final class BannerLayoutRunnable implements Runnable {
    public final TopOnBannerAd bannerAd;

    public BannerLayoutRunnable(TopOnBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public final void run() {
        GameAdLog.debug("GAD_Banner", "On get banner view pre draw by topOn.");
        // Either view can be cleared before this posted task runs. When that happens, the listener
        // gets error -140 and showing is set back to false.
        if (this.bannerAd.bannerView == null || this.bannerAd.bannerView3 == null) {
            GameAdLog.error("GAD_Banner", "The banner container object is null by topOn.");
            GameAdLoadListener gameAdLoadListener = this.bannerAd.bannerListener;
            if (gameAdLoadListener != null) {
                gameAdLoadListener.onAdFailedToLoad(-140, "The banner container object is null.");
            }
            this.bannerAd.showing = false;
            return;
        }
        GameAdLog.debug("GAD_Banner", "Config bannerView size and layout config by topOn.");
        // The same measured width is stored under both ad_width and key_width.
        int measuredWidth = ((View) this.bannerAd.bannerView).getMeasuredWidth();
        HashMap hashMap = new HashMap();
        hashMap.put("ad_width", measuredWidth);
        hashMap.put("key_width", measuredWidth);
        this.bannerAd.bannerView3.setLocalExtra(hashMap);
        // The listener is attached before addView and loadAd so that load callbacks reach
        // BannerAdListener2.
        this.bannerAd.bannerView3.setBannerAdListener(new BannerAdListener2(this));
        ((ViewGroup) this.bannerAd.bannerView).addView(this.bannerAd.bannerView3);
        this.bannerAd.bannerView3.loadAd();
        GameAnalytics.tracker(this.bannerAd.eventBuilder.setCallLoadOnly().params);
    }
}
