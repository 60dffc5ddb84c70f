/*
 * Banner ad contract: show into an Activity with a banner listener, and destroy to release it.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdBannerListener;

public interface BannerAdApi {
    /**
     * 展示banner广告
     */
    void show(Activity activity, GameAdBannerListener listener);

    /**
     * 销毁 banner ad
     */
    void destroy();
}
