package com.transsion.gamead;

import android.view.View;

public final class BannerVisibilityTask implements Runnable {

    public final int visibility;

    public BannerVisibilityTask(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // 1 hides the banner, 2 removes it from layout, and any other value shows it. Nothing
        // happens if the banner view does not exist.
        if (UtSupport.mTGBannerView == null) {
            return;
        }
        if (visibility == 1) {
            UtSupport.mTGBannerView.setVisibility(View.INVISIBLE);
        } else if (visibility == 2) {
            UtSupport.mTGBannerView.setVisibility(View.GONE);
        } else {
            UtSupport.mTGBannerView.setVisibility(View.VISIBLE);
        }
    }
}
