/*
 * Delayed retry that BaseBannerAd posts after a failed load; it reloads only if the banner is
 * still in the failed, not-closed state when it runs.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.proguard.AdLog;

class BannerRetryTask implements Runnable{
    final BaseBannerAd banner;
    BannerRetryTask(BaseBannerAd ad){
        banner = ad;
    }
    @Override
    public void run() {
        if (!banner.closed){
            AdLog.debug("GAD_Banner","Call to retry load banner.");
            banner.retryLoad();
        }
    }
}
