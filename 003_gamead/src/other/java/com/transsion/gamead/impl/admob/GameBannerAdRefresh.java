package com.transsion.gamead.impl.admob;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamecore.util.GameSDKUtils;

class GameBannerAdRefresh implements Runnable {
  final GameBannerAd banner;

  GameBannerAdRefresh(GameBannerAd banner) {
    this.banner = banner;
  }

  @Override
  public void run() {
    GameSDKUtils.LOG.d("Banner refresh.");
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
    // Every run posts a fresh instance, so once started the refresh loop keeps going.
    AdInitializer.get().mainHandler.postDelayed(new GameBannerAdRefresh(banner), AdConfig.getBannerRefreshInterval());
  }
}
