/*
 * Destroys the shared banner view and clears the UtSupport reference, so the next load or config
 * task builds a fresh view.
 */
package com.transsion.gamead;

import android.app.Activity;

public final class BannerDestroyTask implements Runnable {

    public final Activity activity;

    public BannerDestroyTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (UtSupport.mTGBannerView != null) {
            UtSupport.mTGBannerView.destroy(activity);
            UtSupport.mTGBannerView = null;
        }
    }
}
