/*
 * Closes the shared banner view in UtSupport for the captured activity, and does nothing when no
 * banner view exists yet.
 */
package com.transsion.gamead;

import android.app.Activity;

public final class BannerCloseTask implements Runnable {

    public final Activity activity;

    public BannerCloseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (UtSupport.mTGBannerView != null) {
            UtSupport.mTGBannerView.close(activity);
        }
    }
}
