/*
 * Builds interstitial ads through the shared BaseAd flow, fixing the ad type to 2 in the load
 * params.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.AdLoadParams;
import com.transsion.gamead.impl.hisavana.HiSavanaInterstitialAd;

public class GameInterstitialAd extends BaseAd {
	public GameInterstitialAd(AdLoadParams.Builder builder) {
		super(builder.setAdType(2));
	}

	@Override protected AdBuilder<?> createBuilder(AdKey adKey, AdLoadParams loadParams) {
		// Platform 2 gets the builder tagged HSIntersAd; any other platform gets the one tagged
		// AdmobInterstitialAd.
		if (adKey.platform == 2) {
			return new HiSavanaInterstitialAd.Builder().setTag("HSIntersAd");
		} else {
			return new com.transsion.gamead.impl.admob.AdmobInterstitialAd.Builder().setTag("AdmobInterstitialAd");
		}
	}
}
