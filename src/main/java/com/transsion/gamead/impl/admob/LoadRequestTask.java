/*
 * Runnable that starts the AdMob rewarded load for its owner. It reads the owner's activity and
 * adUnitId when it runs rather than when it is built, and hands the result to the
 * RewardLoadCallback created by loadRewardAd.
 */
package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.proguard.AdLog;

class LoadRequestTask implements Runnable {

    final AdmobRewardAd2 owner;

    final AdRequest request;

    final RewardedAdLoadCallback callback;

    LoadRequestTask(AdmobRewardAd2 owner, AdRequest request,
                    RewardedAdLoadCallback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        AdLog.debug("GAD_Reward", "Call request load reward by admob. The ad unit id = " + owner.adUnitId);
        RewardedAd.load(owner.activity, owner.adUnitId, request, callback);
    }
}
