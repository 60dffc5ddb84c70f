/*
 * Receives the mediation SDK's callbacks for one TVideoAd that was loaded for an HsRewardedAd, and
 * turns them into owner state changes, tracker events and calls on the owner's show listener.
 * onLoad caches the ad in owner.rewardAd. If a show request is still pending and loading took
 * under 3000 ms, onLoad shows the ad straight away. onError drops the pending request and reports
 * the failure. onClosed clears the cached ad and, when config allows, starts another load. The
 * listener shares showRequested, loadingTime, rewardAd, rewardTracker and rewardShowListener with
 * its owner.
 */
package com.transsion.gamead.impl.hs;

import android.util.Log;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdLog;

class HsRewardListener extends TAdListener {
  private static final String TAG = "GameRewardedAd";
  private static final String TAG_REWARD = "GAD_Reward";
  /**
   * Milliseconds measured from owner.loadingTime; a load that finishes inside this window may be
   * shown automatically for a pending request.
   */
  private static final long MAX_WAIT_SHOW_TIME = 3000L;

  final HsRewardedAd owner;
  final TVideoAd ad;

  HsRewardListener(HsRewardedAd owner, TVideoAd ad) {
    super();
    this.owner = owner;
    this.ad = ad;
  }

  @Override
  public void onLoad() {
    super.onLoad();
    AdLog.debug(TAG_REWARD, "On load reward by hs callback.");
    if (HsRewardedAd.logEnabled) {
      Log.d(TAG, "onLoad()-> user want show = " + owner.showRequested);
    }
    // Cached before the auto-show check so that showInternal finds a non-null rewardAd and calls
    // show instead of failing with -3.
    owner.rewardAd = ad;
    //加载耗时
    long loadTime = System.currentTimeMillis() - owner.loadingTime;
    //如果用户请求过显示，但缓存未得到，直接再缓存时显示，3s以内则展示，否则不展示
    if (owner.showRequested) {
      // Example: loadingTime is stamped at 10000 and the callback comes at 12500, giving 2500 <
      // 3000, so the ad shows. At 13000 the request stays pending and the ad waits in the cache.
      if (loadTime < MAX_WAIT_SHOW_TIME) {
        if (HsRewardedAd.logEnabled) {
          Log.d(TAG, "onLoad()-> 4510: Reward AD onAdLoaded. load time is " + loadTime);
        }
        // Cleared here as well, because showInternal keeps the flag when its activity is null.
        owner.showRequested = false;
        owner.showOnMainThread(true, owner.rewardShowListener);
      }
    }
    owner.rewardTracker.setLoadResult(true).track();
    owner.onLoadSuccess();
  }

  @Override
  public void onError(TAdErrorCode error) {
    int errorCode = error.getErrorCode();
    String errorMsg = error.getErrorMessage();
    if (HsRewardedAd.logEnabled) {
      Log.d(TAG, "onError()-> errorCode = " + errorCode + " , errorMsg = " + errorMsg);
    }
    AdLog.error(TAG_REWARD, "On load reward error by hs , the error code = "
        + errorCode + ", the error message = " + errorMsg);
    // A failed load drops any pending show request, so a later successful load does not show an ad
    // unprompted.
    owner.showRequested = false;
    owner.rewardTracker.setLoadResult(false).track();
    owner.onSourceLoadFailed(errorCode, errorMsg, "On hS reward error.");
  }

  @Override
  public void onShow(int code) {
    if (owner.rewardShowListener != null) {
      owner.rewardShowListener.onShow();
    }
    if (HsRewardedAd.logEnabled) {
      Log.d(TAG, "onShow()-> " + code);
    }
    AdLog.verbose(TAG_REWARD, "On show reward ad by hs.");
    owner.rewardTracker.setShowResult(true).track();
  }

  @Override
  public void onClicked(int code) {
    AdLog.verbose(TAG_REWARD, "On click reward ad by hs.");
    owner.rewardTracker.setClick().track();
    if (owner.rewardShowListener != null) {
      owner.rewardShowListener.onClick();
    }
  }

  @Override
  public void onClosed(int code) {
    if (HsRewardedAd.logEnabled) {
      Log.d(TAG, "onClosed()-> " + code);
    }
    AdLog.verbose(TAG_REWARD, "On close reward ad by hs.");
    // Cleared so the closed ad cannot be shown twice; the next show call reports not ready and
    // starts a load.
    owner.rewardAd = null;
    owner.rewardTracker.setClose().track();
    //激励广告条件允许才预加载
    if (AdConfigHelper.canRewardPreload()) {
      // reloadIfNotReady does nothing while a load or retry is already in progress.
      HsRewardedAd.reloadIfNotReady(owner, owner.loadListener);
      AdLog.verbose(TAG_REWARD, "Reload rewarded due to last ad close.");
    }
    if (owner.rewardShowListener != null) {
      owner.rewardShowListener.onClose();
    }
  }

  @Override
  public void onRewarded() {
    if (HsRewardedAd.logEnabled) {
      Log.v(TAG, "onRewarded()-> ");
    }
    AdLog.verbose(TAG_REWARD, "On get reward by hs.");
    if (owner.rewardShowListener != null) {
      owner.rewardShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
    }
    owner.rewardTracker.setGetReward().track();
  }
}
