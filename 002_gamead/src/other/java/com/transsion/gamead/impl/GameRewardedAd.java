/*
 * Builds rewarded ads through the shared BaseAd flow, fixing the ad type to 3 in the load params.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.AdLoadParams;
import com.transsion.gamead.impl.hisavana.HiSavanaRewardedAd;

public class GameRewardedAd extends BaseAd {
	public GameRewardedAd(AdLoadParams.Builder builder) {
		super(builder.setAdType(3));
	}

	@Override protected AdBuilder<?> createBuilder(AdKey adKey, AdLoadParams loadParams) {
		// Platform 2 gets the builder tagged HSRewardedAd; any other platform gets the one tagged
		// AdmobRewardedAd.
		if (adKey.platform == 2) {
			return new HiSavanaRewardedAd.Builder().setTag("HSRewardedAd");
		} else {
			return new com.transsion.gamead.impl.admob.AdmobRewardedAd.Builder().setTag("AdmobRewardedAd");
		}
	}
}
