/*
 * Waits until the banner container has a nonzero measured width, then hands that pixel width to
 * GameBannerAd.setupAdView2 so the adaptive banner can be sized and loaded.
 */
package com.transsion.gamead.impl.admob;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdView;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final GameBannerAd bannerAd;
    final ViewGroup container;
    final AdView adView;

    BannerPreDrawListener(GameBannerAd bannerAd, ViewGroup container, AdView adView) {
        this.bannerAd = bannerAd;
        this.container = container;
        this.adView = adView;
    }

    @Override
    public boolean onPreDraw() {
        int measuredWidth = container.getMeasuredWidth();
        if (measuredWidth <= 0) {
            return true;
        }
        // The listener is removed before setup, so the setup runs only once.
        container.getViewTreeObserver().removeOnPreDrawListener(this);
        bannerAd.setupAdView2(adView, container, measuredWidth);
        return true;
    }
}
