package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.view.View;

import com.anythink.banner.api.ATBannerView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Each run posts the next one while the view it started for is the banner's view.
 */
class BannerRefreshTask implements Runnable {

    final TopOnBannerAd bannerAd;
    final ATBannerView bannerView;

    BannerRefreshTask(TopOnBannerAd bannerAd) {
        this.bannerAd = bannerAd;
        this.bannerView = bannerAd.bannerView;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.d("Banner refresh.");
        // A destroyed or replaced banner view, or a destroyed activity, ends this chain.
        if (bannerView == null || bannerAd.bannerView != bannerView || (bannerAd.activity != null && bannerAd.activity.isDestroyed())) {
            return;
        }
        Activity activity = bannerAd.activity;
        // 前台才刷新
        if (activity != null && activity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
            if (bannerAd.bannerView != null) {
                if (bannerAd.bannerView.getParent() != null) {
                    bannerAd.bannerView.loadAd();
                }
            }
        } else {
            GameSDKUtils.LOG.d("Banner hide.");
        }
        // schedule the next refresh
        AdInitializer.get().mainHandler.postDelayed(this, AdConfig.bannerRefreshInterval());
    }
}
