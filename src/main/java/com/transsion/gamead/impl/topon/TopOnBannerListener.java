/*
 * Translates TopOn banner callbacks into the owning TopOnBannerAd2's lifecycle hooks, one hook per
 * event, logging each event on the way.
 */
package com.transsion.gamead.impl.topon;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.proguard.AdLog;

class TopOnBannerListener implements ATBannerListener {
    final TopOnBannerAd2 owner;

    TopOnBannerListener(TopOnBannerAd2 owner) {
        this.owner = owner;
    }

    public void onBannerLoaded() {
        AdLog.debug("GAD_Banner", "On banner loaded by top on.");
        this.owner.onLoaded();
    }

    public void onBannerFailed(AdError adError) {
        AdLog.error("GAD_Banner", "On top on banner fail to load , the code = " + adError.getCode() + ",the message = " + adError.getDesc());
        // The SDK error code is a string and is parsed as an int, so a non-numeric code throws
        // NumberFormatException here.
        this.owner.onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
    }

    public void onBannerClicked(ATAdInfo atAdInfo) {
        AdLog.debug("GAD_Banner", "On top on banner clicked.");
        // A click is reported to the owner as onOpened.
        this.owner.onOpened();
    }

    public void onBannerShow(ATAdInfo atAdInfo) {
        AdLog.debug("GAD_Banner", "On banner show by top on.");
        // A first display reports onImpression(true), while an auto refresh reports
        // onImpression(false), so the owner can tell fresh shows from refreshes.
        this.owner.onImpression(true);
    }

    public void onBannerClose(ATAdInfo atAdInfo) {
        AdLog.debug("GAD_Banner", "On banner close by top on.");
        this.owner.onClosed();
    }

    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        AdLog.debug("GAD_Banner", "On banner auto refreshed by top on.");
        this.owner.onImpression(false);
    }

    public void onBannerAutoRefreshFail(AdError adError) {
        // Refresh failures are only logged; the owner is not notified.
        AdLog.error("GAD_Banner", "On banner auto refresh fail ,the error code = " + adError.getCode() + ", the message = " + adError.getDesc());
    }
}
