/*
 * Defers banner setup until the container has a positive measured width, then removes itself and
 * passes that width to TopOnBannerAd.setupAdView, so setup runs once.
 */
package com.transsion.gamead.impl.topon;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerView;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TopOnBannerAd ownerAd;
    final ViewGroup container;
    final ATBannerView bannerView;

    BannerPreDrawListener(TopOnBannerAd ad, ViewGroup container, ATBannerView bannerView) {
        ownerAd = ad;
        this.container = container;
        this.bannerView = bannerView;
    }

    @Override
    public boolean onPreDraw() {
        int width = container.getMeasuredWidth();
        // Before layout the measured width is still 0; returning true lets the frame draw and
        // keeps this listener registered for the next pass.
        if (width <= 0) {
            return true;
        }
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        ownerAd.setupAdView(this.bannerView, this.container, width);
        return true;
    }
}
