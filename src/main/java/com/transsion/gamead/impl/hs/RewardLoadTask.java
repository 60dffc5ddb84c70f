/*
 * Runs on the main-thread handler. It builds a fresh TVideoAd for the owner's activity and ad
 * unit, attaches an HsRewardListener bound to that ad and owner, and starts the load.
 */
package com.transsion.gamead.impl.hs;

import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdLog;

class RewardLoadTask implements Runnable {
  private static final String TAG_REWARD = "GAD_Reward";

  final HsRewardedAd owner;
  final GameAdLoadListener listener;

  RewardLoadTask(HsRewardedAd owner, GameAdLoadListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    AdLog.verbose(TAG_REWARD, "Request reward ad by hs service.");
    // Kept on the owner so that the reload triggered in onClosed reuses the same load listener.
    owner.loadListener = listener;
    TVideoAd ad = new TVideoAd(owner.activity, owner.adUnitId);
    ad.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
        .setAdListener(new HsRewardListener(owner, ad))
        .build());
    ad.loadAd();
  }
}
