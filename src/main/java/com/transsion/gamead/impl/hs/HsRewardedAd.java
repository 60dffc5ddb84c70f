/*
 * Wraps a mediation-SDK rewarded video bound to one activity. Loading posts a RewardLoadTask to
 * the main-thread handler, and showing runs on the UI thread. setShowListener is the way in for
 * showing. If nothing is cached, it reports -3 "not ready", keeps any earlier showRequested flag
 * and starts a load unless one is running, so HsRewardListener.onLoad can show the ad if it
 * arrives within 3 s. The listener sets rewardAd on load and clears it on close, while the loading
 * and retry state lives in AdLoadBase.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.RewardShowApi;
import com.transsion.gamead.proguard.RewardAdReporter;
import com.transsion.gamecore.GameCoreInitializer;

public class HsRewardedAd extends AdLoadBase implements RewardShowApi {
  private static final String TAG = "GameRewardedAd";
  /**
   * Evaluated once, when the class is initialised; it turns on the Log.d and Log.v output for
   * debuggable builds or when the tag is loggable at VERBOSE.
   */
  static final boolean logEnabled = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);

  /**
   * 激励广告Id
   */
  String adUnitId;
  Activity activity;
  TVideoAd rewardAd;
  GameAdRewardShowListener rewardShowListener;
  /**
   * 是否请求过显示
   */
  volatile boolean showRequested;
  /**
   * Start of the latest load, for the 3 s auto-show check in HsRewardListener.
   */
  long loadingTime;

  RewardAdReporter rewardTracker;

  /**
   * A null or destroyed activity, or a blank tracking URL, leaves adUnitId and rewardTracker null.
   * Every later load then returns early in loadAdInternal.
   */
  private HsRewardedAd(Builder builder) {
    super(TAG);
    this.activity = builder.activity;
    if (activity == null || activity.isDestroyed()) {
      rewardAd = null;
      return;
    }
    String trackUnit = AdUtils.getTrackUrl();
    if (trackUnit == null || trackUnit.trim().length() == 0) {
      return;
    }
    adUnitId = trackUnit;
    rewardTracker = new RewardAdReporter(trackUnit);
  }

  /**
   * 加载激励广告
   *
   * @param listener 广告加载监听
   */
  private void loadAdInternal(GameAdLoadListener listener) {
    if (TextUtils.isEmpty(adUnitId)) {
      if (logEnabled) {
        Log.d(TAG, "loadAdInternal()-> reward ad unit id is null");
      }
      return;
    }
    markLoading();
    // Stamped when the task is posted, not when it runs, so the 3 s window in onLoad also counts
    // the wait in the handler queue.
    loadingTime = System.currentTimeMillis();
    GameCoreInitializer.get().mainThreadHandler.post(new RewardLoadTask(this, listener));
  }

  void showOnMainThread(final boolean show, final GameAdRewardShowListener listener) {
    // Off the main thread, the call is deferred to AdInitializer's handler.
    boolean isUiThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
    if (isUiThread) {
      showInternal(show, listener);
    } else {
      AdInitializer.get().handler.post(new Runnable() {
        @Override
        public void run() {
          showInternal(show, listener);
        }
      });
    }
  }

  private void showInternal(boolean show, GameAdRewardShowListener listener) {
    if (logEnabled) {
      Log.d(TAG, "show()-> ");
    }
    // A request left pending by an earlier call survives even when this call passes false, as
    // setShowListener does.
    boolean wantsShow = showRequested || show;
    if (rewardAd == null) {
      showRequested = wantsShow;
      // 如果没有准备好，show()调用时，返回show失败
      if (listener != null) {
        listener.onShowFailed(-3, "not ready");
      }
      if (logEnabled) {
        Log.d(TAG, "Reward AD onShowFailed. code = -3 message = not ready");
      }
      //取消重试，未在加载时重新加载广告
      cancelRetry();
      if (!isLoadingOrRetrying()) {
        loadAdInternal(loadListener);
      }
    } else { //准备好后直接显示广告
      if (activity != null) {
        // Cleared before show so that a later onLoad does not show the ad a second time.
        showRequested = false;
        rewardAd.show(activity);
      } else {
        if (listener != null) {
          listener.onShowFailed(-1, "activity is null or destroyed");
        }
        if (logEnabled) {
          Log.d(TAG, "Reward AD onShowFailed. code = -1 message = activity is null or destroyed");
        }
      }
    }

  }

  /**
   * 支持广告再次缓存
   */
  static void reloadIfNotReady(HsRewardedAd ad, GameAdLoadListener listener) {
    if (!ad.isLoadingOrRetrying()) {
      ad.loadAdInternal(listener);
    }
  }

  @Override
  public void setShowListener(GameAdRewardShowListener listener) {
    // Stored before showing so that onShow, onClick, onClose and onRewarded reach this listener.
    this.rewardShowListener = listener;
    showOnMainThread(false, listener);
  }

  @Override
  protected void startLoad() {
    // RewardLoadTask writes this same listener back into loadListener when it runs.
    loadAdInternal(loadListener);
  }

  public static class Builder {
    @Nullable
    private final Activity activity;

    public Builder(@Nullable Activity activity) {
      this.activity = activity;
    }

    public HsRewardedAd build() {
      return new HsRewardedAd(this);
    }
  }
}
