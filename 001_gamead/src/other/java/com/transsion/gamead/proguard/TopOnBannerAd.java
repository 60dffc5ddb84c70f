/*
 * Banner controller backed by an ATBannerView. loadBanner creates the view for the ad unit and
 * posts BannerLayoutRunnable to the container, which adds and loads it. destroy reloads the
 * current view instead of releasing it, while removeBannerView destroys it and drops the
 * reference.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.transsion.game.analytics.GameAnalytics;

public final class TopOnBannerAd extends BannerAdController {
    public ATBannerView bannerView3;

    @Override
    public final void pause() {
        // Detaching the listener stops callbacks from reaching BannerAdListener2; only
        // BannerLayoutRunnable attaches it again.
        if (this.bannerView3 != null) {
            this.bannerView3.setBannerAdListener(null);
        }
    }

    @Override
    public final void loadBanner(Activity activity, int type) {
        this.bannerView3 = new ATBannerView(activity);
        bannerView3.setPlacementId(this.adUnitId);
        GameAdLog.debug("GAD_Banner", "Try to get banner view draw by topOn.");
        // Wait until the container is laid out so its width is known.
        ((View) bannerView).post(new BannerLayoutRunnable(this));
    }

    @Override
    public final void destroy() {
        // Does nothing before loadBanner or after removeBannerView, because bannerView3 is null in
        // both cases.
        if (bannerView3 != null) {
            GameAnalytics.tracker(eventBuilder.setCallLoadOnly().params);
            bannerView3.loadAd();
        }
    }

    @Override
    public final void removeBannerView() {
        if (bannerView3 != null) {
            bannerView3.destroy();
            ((ViewGroup) bannerView3).removeAllViews();
            bannerView3 = null;
        }
    }

    @Override
    public final String getPlatformName() {
        return "top on";
    }

    @Override
    public final ViewGroup getBannerContainer() {
        return bannerView3;
    }
}
