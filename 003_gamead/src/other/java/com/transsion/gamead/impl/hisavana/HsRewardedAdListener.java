/*
 * Receives Hisavana TVideoAd callbacks for one load of an HsRewardedAd and writes the results back
 * into the owner: the loaded ad, the pending-show flag, stats and the show listener. A successful
 * load can start the show the user already asked for. A close can start the next load when auto
 * reload is on.
 */
package com.transsion.gamead.impl.hisavana;

import android.util.Log;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfig;

class HsRewardedAdListener extends TAdListener {

    private static final String D_TAG = "GameRewardedAd";

    final TVideoAd videoAd;
    final HsRewardedAd owner;

    HsRewardedAdListener(HsRewardedAd owner, TVideoAd videoAd) {
        this.owner = owner;
        this.videoAd = videoAd;
    }

    @Override
    public void onLoad(int platform) {
        super.onLoad(platform);
        boolean debug = HsRewardedAd.debugEnabled;
        if (debug) {
            Log.d(D_TAG, "onLoad()-> user want show = " + owner.showWhenLoaded);
        }
        // The owner holds this ad until onClosed clears it.
        owner.videoAd = videoAd;
        long loadTime = System.currentTimeMillis() - owner.loadStartTime;
        // A pending show runs only if the load took under 3000 ms. A load started at 0 and
        // finished at 2500 shows now. One finished at 3200 does not, and showWhenLoaded stays
        // true.
        if (owner.showWhenLoaded && loadTime < 3000L) {
            if (debug) {
                Log.d(D_TAG, "onLoad()-> 4510: Reward AD onAdLoaded. load time is " + loadTime);
            }
            owner.showWhenLoaded = false;
            HsRewardedAd.showAdOnMainThread(owner, true, owner.showListener);
        }

        owner.statsReporter.loadResult(true).report();
        owner.dismissWaitingDialog();
        owner.onLoaded();
    }

    @Override
    public void onError(TAdErrorCode tAdErrorCode) {
        int errorCode = tAdErrorCode.getErrorCode();
        String errorMsg = tAdErrorCode.getErrorMessage();
        if (HsRewardedAd.debugEnabled) {
            Log.d(D_TAG, "onError()-> errorCode = " + errorCode + " , errorMsg = " + errorMsg);
        }
        // A failed load cancels any pending show and closes the waiting dialog before the failure
        // is passed on.
        owner.showWhenLoaded = false;
        owner.dismissWaitingDialog();
        owner.statsReporter.loadResult(false).report();
        owner.onLoadFailed(errorCode, errorMsg);
    }

    @Override
    public void onShow(int platform) {
        if (owner.showListener != null) {
            owner.showListener.onShow();
        }
        if (HsRewardedAd.debugEnabled) {
            Log.d(D_TAG, "onShow()-> " + platform);
        }
        owner.statsReporter.showResult(true).report();
    }

    @Override
    public void onClicked(int platform) {
        owner.statsReporter.click().report();
        if (owner.showListener != null) {
            owner.showListener.onClick();
        }
    }

    @Override
    public void onClosed(int platform) {
        if (HsRewardedAd.debugEnabled) {
            Log.d(D_TAG, "onClosed()-> " + platform);
        }
        // The shown ad is dropped on close, so the owner no longer holds it; with auto reload on,
        // a new load starts before the listener's onClose runs.
        owner.videoAd = null;
        owner.statsReporter.close().report();
        if (AdConfig.autoReloadEnabled()) {
            owner.reloadAd(owner.loadListener);
        }
        if (owner.showListener != null) {
            owner.showListener.onClose();
        }
    }

    @Override
    public void onRewarded() {
        if (HsRewardedAd.debugEnabled) {
            Log.v(D_TAG, "onRewarded()-> ");
        }
        if (owner.showListener != null) {
            // Every reward is the fixed default item.
            owner.showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }
        owner.statsReporter.reward().report();
    }
}
