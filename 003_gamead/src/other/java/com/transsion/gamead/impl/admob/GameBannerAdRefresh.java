package com.transsion.gamead.impl.admob;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamecore.util.GameSDKUtils;

class GameBannerAdRefresh implements Runnable {
  final GameBannerAd banner;
  final AdView adView;

  GameBannerAdRefresh(GameBannerAd banner) {
    this.banner = banner;
    this.adView = banner.adView;
  }

  @Override
  public void run() {
    GameSDKUtils.LOG.d("Banner refresh.");
    // A destroyed or replaced banner view, or a destroyed activity, ends this loop.
    if (adView == null || banner.adView != adView || (banner.activity != null && banner.activity.isDestroyed())) {
      return;
    }
    // While no activity is held or the window is hidden, no request is sent, but the loop still
    // reschedules below, so refreshing resumes once the window is visible.
    if (banner.activity == null || banner.activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
      GameSDKUtils.LOG.d("Banner hide.");
    } else {
      if (banner.adView != null && banner.adView.getParent() != null) {
        AdRequest request = new AdRequest.Builder().build();
        banner.adView.loadAd(request);
      }
    }
    // Every run reposts this same instance, with the view it was started for.
    AdInitializer.get().mainHandler.postDelayed(this, AdConfig.getBannerRefreshInterval());
  }
}
