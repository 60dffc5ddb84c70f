package com.transsion.gamead.impl.topon;

import android.view.View;

import com.anythink.banner.api.ATBannerView;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdLog;

/**
 * Self-rescheduling refresh loop. Each run posts the next one while the view it started for is
 * the banner's view.
 */
class BannerRefreshTask implements Runnable {

  private static final String TAG_Banner = "GAD_Banner";

  final TopOnBannerAd owner;
  final ATBannerView bannerView;

  BannerRefreshTask(TopOnBannerAd owner) {
    this.owner = owner;
    bannerView = owner.bannerView;
  }

  @Override
  public void run() {
    AdLog.debug(TAG_Banner, "Banner refresh.");
    // A closed or replaced banner view, or a destroyed activity, ends this loop.
    if (bannerView == null || owner.bannerView != bannerView || (owner.activity != null && owner.activity.isDestroyed())) {
      return;
    }
    //判断Activity是否还在，用户还没离开，否则不更新Banner
    //activity判空依据是否能显示将来更新banner
    if (owner.activity == null || owner.activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
      AdLog.debug(TAG_Banner, "Banner hide.");
    } else {
      //判断Banner尚未销毁，再去更新
      if(owner.bannerView != null && owner.bannerView.getParent() != null) {
        AdLog.debug(TAG_Banner, "Refresh to call show banner by top on.");
        owner.bannerView.loadAd();
      }
    }
    // A new task is always posted, even after a skipped round, with the interval taken from the ad
    // config.
    AdInitializer.get().handler.postDelayed(this, AdConfigHelper.getBannerRefreshTime());
  }
}
