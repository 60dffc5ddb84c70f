/*
 * Provides a banner ad backed by the Hisavana TBannerView. loadBanner builds a new TBannerView
 * inside the inherited bannerView container and starts a load whose events reach a
 * BannerAdditionalListener. A failed load goes either to the inherited retry scheduling or
 * straight to the game's banner listener. removeBannerView destroys the Hisavana view and drops
 * the reference, after which getBannerContainer returns null.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.game.analytics.GameAnalytics;

/**
 * 使用 Hisavana SDK (TBannerView) 加载的Banner广告
 */
public final class HsBannerAd extends BannerAdController {

    public final Gson gson = new Gson();
    /**
     * Hs的广告View
     */
    public TBannerView bannerView2;
    public TAdRequestBody requestBody;

    /**
     * 加载Banner 广告
     * @param mActivity Banner广告View展示的Activity
     * @param adViewType 广告View的类型
     */
    @Override
    public void loadBanner(Activity mActivity, int adViewType) {
        // A new TBannerView is created on every call and added to bannerView, replacing the
        // reference held in bannerView2.
        bannerView2 = new TBannerView(mActivity);
        bannerView2.setAdSize(0);
        bannerView2.setAdUnitId(adUnitId);
        requestBody = new TAdRequestBody.AdRequestBodyBuild()
                // 设置监听器
                .setAdditionalListener(new BannerAdditionalListener(this))
                .build();
        // adViewType values 1 and 2 pass through as banner types, and any other value, such as 0
        // or 5, becomes type 0.
        if (adViewType == 1) {
            bannerView2.setBannerType(1);
        } else if (adViewType == 2) {
            bannerView2.setBannerType(2);
        } else {
            bannerView2.setBannerType(0);
        }
        // The view is attached and given its request body before loadAd, and loadStart is tracked
        // just before the request goes out.
        bannerView.addView(bannerView2);
        bannerView2.setRequestBody(requestBody);
        GameAnalytics.tracker(tracker.loadStart().bundle);
        // 加载广告数据
        bannerView2.loadAd();

    }

    @Override
    public void onBannerLoadFailed(int code, String message) {
        GameAdLog.error("GAD_Banner",
                "On hs banner fail to load , the code = " + code + ",the message = " + message);
        this.showing = false;
        this.loaded = false;
        // With AdConfig enabled, the failure is handed to scheduleLoadRetry along with the
        // listener, and the listener is not called here. Otherwise the listener hears about the
        // failure at once.
        if (AdConfig.INSTANCE.enabled) {
            scheduleLoadRetry(code, message, bannerListener);
        } else if (bannerListener != null) {
            bannerListener.onAdFailedToLoad(code, message);
        }
    }

    @Override
    public void pause() {
        // pause has no effect before the first load, because only loadBanner sets requestBody.
        if (requestBody != null) {
            requestBody.setAdListener(null);
        }
    }

    @Override
    public void destroy() {
        if (null == bannerView2) {
            return;
        }
        GameAnalytics.tracker(tracker.loadStart().bundle);
        bannerView2.loadAd();
    }

    @Override
    public void removeBannerView() {
        if (bannerView2 != null) {
            bannerView2.destroy();
            bannerView2.removeAllViews();
            // Nulling the field makes getBannerContainer return null and turns later
            // removeBannerView calls into no-ops.
            bannerView2 = null;
        }
    }

    /**
     * 获取平台名称
     *
     * @return 返回字符串"hs"
     */
    @Override
    public String getPlatformName() {
        return "hs";
    }


    @Override
    public ViewGroup getBannerContainer() {
        return bannerView2;
    }
}
