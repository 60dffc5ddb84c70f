/*
 * Banner callbacks: load results plus open, close and impression events.
 */
package com.transsion.gamead;

public interface GameAdBannerListener extends GameAdLoadListener {
    /**
     * 展示成功回调
     */
    void onAdOpened();

    /**
     * 展示关闭回调
     */
    void onAdClosed();

    /**
     * 广告曝光回调
     */
    void onAdImpression();
}
