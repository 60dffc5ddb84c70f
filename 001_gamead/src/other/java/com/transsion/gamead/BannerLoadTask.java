/*
 * Loads a banner into the shared UtSupport view, creating the view on first use. The listener is
 * attached before load so that callbacks from this load reach it.
 */
package com.transsion.gamead;

import android.app.Activity;

public final class BannerLoadTask implements Runnable {

    public final Activity activity;
    public final GameAdBannerListener listener;

    public BannerLoadTask(Activity activity, GameAdBannerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (UtSupport.mTGBannerView == null) {
            UtSupport.mTGBannerView = AdHelper.newInstanceTGBannerView(activity);
        }
        UtSupport.mTGBannerView.setListener(listener);
        UtSupport.mTGBannerView.load(activity);
    }
}
