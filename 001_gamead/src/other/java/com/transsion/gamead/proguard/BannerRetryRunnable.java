/*
 * Retry step for a banner: if nothing has loaded yet, it calls destroy(), which in TopOnBannerAd
 * reloads the existing banner view.
 */
package com.transsion.gamead.proguard;

public final class BannerRetryRunnable implements Runnable {
    public final BannerAdController bannerAd;

    public BannerRetryRunnable(BannerAdController bannerAd2) {
        this.bannerAd = bannerAd2;
    }

    @Override
    public final void run() {
        if (!this.bannerAd.loaded) {
            GameAdLog.debug("GAD_Banner", "Call to retry load banner.");
            this.bannerAd.destroy();
        }
    }
}
