package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.view.View;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Each run posts a new task, so once started the chain never stops, and every extra start adds
 * another chain.
 */
class BannerRefreshTask implements Runnable {

    final TopOnBannerAd bannerAd;

    BannerRefreshTask(TopOnBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.d("Banner refresh.");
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
        AdInitializer.get().mainHandler.postDelayed(new BannerRefreshTask(bannerAd), AdConfig.bannerRefreshInterval());
    }
}
