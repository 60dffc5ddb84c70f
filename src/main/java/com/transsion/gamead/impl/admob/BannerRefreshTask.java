/*
 * Reloads an AdMob banner on a fixed period while the view that was current when the task was
 * built stays current. Each run checks that snapshot against the banner's adView and the
 * activity's state, and reloads only when the window is visible and the view is attached. It then
 * reposts itself on the shared handler.
 */
package com.transsion.gamead.impl.admob;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

class BannerRefreshTask implements Runnable {

    final AdmobBannerAd banner;
    final AdView adView;

    BannerRefreshTask(AdmobBannerAd banner) {
        this.banner = banner;
        // Snapshot taken at construction, so destroy or a new setup, which replace banner.adView,
        // end this chain.
        this.adView = banner.adView;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.d("Banner refresh.");
        // A closed or replaced banner view, or a destroyed activity, ends this chain.
        if (adView == null || banner.adView != adView || (banner.activity != null && banner.activity.isDestroyed())) {
            return;
        }
        // A null activity or hidden window skips the reload but still reposts, so refreshing
        // resumes when the window is visible again.
        if (banner.activity == null || banner.activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            GameSDKUtils.LOG.d("Banner hide.");
        } else {
            if (banner.adView != null && banner.adView.getParent() != null) {
                AdLog.debug("GAD_Banner", "Show admob banner by refresh.");
                AdRequest adRequest = new AdRequest.Builder().build();
                banner.adView.loadAd(adRequest);
            }
        }
        // The delay is read again on each run, so a changed refresh time takes effect from the
        // next cycle.
        AdInitializer.get().handler.postDelayed(this, AdConfigHelper.getBannerRefreshTime());
    }
}
