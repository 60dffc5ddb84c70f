/*
 * Relays banner events from the ATBannerListener callbacks to the BannerAdController reached
 * through the holder's bannerAd field. Load success and failure pass straight through, and failure
 * parses the SDK's string error code into an int. Click, show, close, auto-refresh and
 * auto-refresh-failure events all clear the controller's showing flag first. A click also stamps
 * the shared session's last click time, sends a click analytics event and tells the game's banner
 * listener that the ad opened.
 */
package com.transsion.gamead.proguard;

import android.os.SystemClock;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdBannerListener;

public final class BannerAdListener2 implements ATBannerListener {
	public final BannerLayoutRunnable bannerHolder;

	public BannerAdListener2(BannerLayoutRunnable holder) {
		bannerHolder = holder;
	}
	@Override
	public void onBannerLoaded() {
        bannerHolder.bannerAd.onBannerLoaded();
	}

	@Override
	public void onBannerFailed(AdError err) {
        // Integer.parseInt throws NumberFormatException if the SDK reports a code that is not a
        // decimal number.
        bannerHolder.bannerAd.onBannerLoadFailed(Integer.parseInt(err.getCode()), err.getDesc());
    }
	@Override
	public void onBannerClicked(ATAdInfo atAdInfo) {
        // elapsedRealtime counts from boot, so the stored click time is unaffected by changes to
        // the wall clock.
        AdSessionHolder.session.lastClickTime = SystemClock.elapsedRealtime();
        bannerHolder.bannerAd.showing = false;
		String topon = "top on";
		GameAdLog.debug("GAD_Banner", "On banner clicked by " + topon);
		GameAnalytics.tracker(bannerHolder.bannerAd.tracker.setClick().params);
		if (bannerHolder.bannerAd.bannerListener != null) {
			bannerHolder.bannerAd.bannerListener.onAdOpened();
		}
	}

	@Override
	public void onBannerShow(ATAdInfo atAdInfo) {
        bannerHolder.bannerAd.showing = false;
		GameAdLog.debug("GAD_Banner", "On banner show by top on.");
		String adStyleId = "";
		// With no ad info, an empty string is passed as the network id.
		if (atAdInfo != null) {
			adStyleId = atAdInfo.getNetworkFirmId() + "";
		}
        bannerHolder.bannerAd.onBannerShown(adStyleId);
	}

	@Override
	public void onBannerClose(ATAdInfo atAdInfo) {
        BannerAdController controller = bannerHolder.bannerAd;
        controller.showing = false;
        controller.onBannerClosed();
	}

	@Override
	public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        bannerHolder.bannerAd.showing = false;
		GameAdLog.debug("GAD_Banner", "On banner auto refreshed by top on.");
        // Each auto-refresh is reported to the controller as a fresh show, carrying the network
        // firm id as a string.
        bannerHolder.bannerAd.onBannerShown(atAdInfo.getNetworkFirmId() + "");
	}

	@Override
	public void onBannerAutoRefreshFail(AdError err) {
        bannerHolder.bannerAd.showing = false;
		// This failure is only logged; the controller gets no callback, so nothing is retried from
		// here.
		GameAdLog.error("GAD_Banner", "On banner auto refresh fail ,the error code = " + err.getCode() + ", the message = " + err.getDesc());
	}
}
