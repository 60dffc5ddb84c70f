/*
 * Contract for showing a banner in an activity and later destroying it.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdBannerListener;

public interface BannerAd {
    void showBanner(Activity activity, GameAdBannerListener listener);
    void destroyBanner();
}
