/*
 * Pre-draw hook on a banner container that hands the container, its measured width and the AdMob
 * view to AdmobBannerAd.setupAdView once layout has given the container a width.
 */
package com.transsion.gamead.impl.admob;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdView;
import com.transsion.gamead.proguard.AdLog;

/**
 * Defers banner setup until the container has a positive measured width. While the width is zero
 * or less, it stays registered and checks again on every pre-draw.
 */
class AdmobBannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AdmobBannerAd banner;
    final ViewGroup container;
    final AdView adView;

    AdmobBannerPreDrawListener(AdmobBannerAd banner, ViewGroup container, AdView adView) {
        this.banner = banner;
        this.container = container;
        this.adView = adView;
    }

    @Override
    public boolean onPreDraw() {
        final ViewGroup parent = this.container;
        // Read anew on each pre-draw; a value such as 1080 is passed unchanged to setupAdView as
        // the width.
        int width = parent.getMeasuredWidth();
        if (width <= 0) {
            // Logged on every frame that still has no width, so a container that is never laid out
            // keeps logging and never sets up the banner.
            AdLog.warn("GAD_Banner", "Width less than zero!");
        } else {
            // Unregistered before setup so that setup runs only once. Returning true lets the
            // frame draw.
            parent.getViewTreeObserver().removeOnPreDrawListener(this);
            banner.setupAdView(adView, parent, width);
        }
        return true;
    }
}
