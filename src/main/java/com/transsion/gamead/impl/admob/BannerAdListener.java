/*
 * Forwards the banner view's callbacks to the owning BannerAd, reached through the pre-draw
 * listener that created this listener. Each onPreDraw run creates its own listener, so the
 * impression state below belongs to one banner view.
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamead.proguard.AdLog;

class BannerAdListener extends AdListener {
    final BannerPreDrawListener preDrawListener;

    BannerAdListener(BannerPreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        this.preDrawListener.banner.onBannerClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        this.preDrawListener.banner.onBannerClosed();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.preDrawListener.banner.onBannerLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AdLog.debug("GAD_Banner","On banner impression by admob.");
        // Passes true only for the first impression this listener sees and false for every later
        // one, such as impressions after a refresh.
        this.preDrawListener.banner.onBannerImpression(!hasImpressed);
        if(!hasImpressed){
            hasImpressed = true;
        }
    }

    private boolean hasImpressed = false;

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.preDrawListener.banner.onBannerLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        this.preDrawListener.banner.onBannerOpened();

    }
}
