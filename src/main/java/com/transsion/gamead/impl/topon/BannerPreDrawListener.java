/*
 * Waits until the container has a measured width, then removes itself and passes that width to the
 * owner's showBanner.
 */
package com.transsion.gamead.impl.topon;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerView;
import com.transsion.gamead.proguard.AdLog;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  private static final String TAG_Banner = "GAD_Banner";

  final TopOnBannerAd owner;

  final ViewGroup container;
  final ATBannerView bannerView;

  BannerPreDrawListener(TopOnBannerAd owner, ViewGroup container, ATBannerView bannerView) {
    this.owner = owner;
    this.container = container;
    this.bannerView = bannerView;
  }

  @Override
  public boolean onPreDraw() {
    int width = container.getMeasuredWidth();
    AdLog.debug(TAG_Banner, "Get the windows width = " + width);
    // Before layout the width is still 0. Returning true lets the frame draw and keeps the
    // listener for the next pre-draw pass.
    if (width <= 0) {
      return true;
    }
    // Removed before showBanner so that later frames do not show the banner again.
    container.getViewTreeObserver().removeOnPreDrawListener(this);
    owner.showBanner(bannerView, container, width);
    return true;
  }
}
