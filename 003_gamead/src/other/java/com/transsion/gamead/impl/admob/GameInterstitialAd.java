/*
 * Wraps one AdMob interstitial ad for the game SDK. The constructor checks the activity and the
 * unit id from GameAdUtils.getRegion(), and records an error code and message if either is
 * missing. It also builds the callback that reports show, dismiss, failure, click and impression
 * to the show listener and the event tracker. loadAd either loads at once or, when config defers
 * loading, reports success and waits. showAd then either shows the held ad through showInternal on
 * the main thread, or starts a load behind a waiting dialog. isShowPending carries a show request
 * across a running load.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.InterstitialAd2;
import com.transsion.gamead.proguard.InterstitialAdEvent;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameInterstitialAd extends GameAd implements InterstitialAd2 {
  /**
   * Evaluated once, when the class is initialized, so AdInitializer must be set up before this
   * class is first used, and a later change to the log level is not seen.
   */
  public static final boolean isDebugLogging =
      AdInitializer.get().testDevice || Log.isLoggable(GameInterstitialAd.class.getSimpleName(), Log.VERBOSE);

  FullScreenContentCallback contentCallback;
  InterstitialAd interstitialAd;
  String adUnitId;
  @Nullable
  Activity activity;
  InterstitialAdEvent adStats;
  /**
   * Set only by the constructor in this class: -1 for a null or destroyed activity, -2 for a
   * missing unit id. showInternal passes any nonzero code to the listener.
   */
  private String errorMessage;
  private int errorCode;
  /**
   * Volatile because showAd may set the flag on the calling thread while showInternal reads and
   * writes it on the main thread.
   */
  volatile boolean isShowPending;
  GameAdShowListener showListener2;

  private GameInterstitialAd(Builder builder) {
    super("GameInterstitialAd");
    this.activity = builder.activity;
    // On these early returns no callback or tracker is built, and adUnitId stays null.
    if (activity == null || activity.isDestroyed()) {
      interstitialAd = null;
      errorCode = -1;
      errorMessage = "activity is null or destroyed";
      return;
    }
    String adUnitId = GameAdUtils.getRegion();
    if (adUnitId == null || adUnitId.trim().length() == 0) {
      interstitialAd = null;
      errorMessage = "no place id.";
      errorCode = -2;
      return;
    }
    this.adUnitId = adUnitId;
    adStats = new InterstitialAdEvent(adUnitId);

    if (isDebugLogging) {
      Log.v(GameInterstitialAd.class.getSimpleName(), "setAdUnitId()-> adUnitId = " + adUnitId);
    }

    contentCallback = new FullScreenContentCallback() {
      @Override
      public void onAdShowedFullScreenContent() {
        if (showListener2 != null) {
          showListener2.onShow();
        }
        adStats.showResult(true).track();
        GameSDKUtils.LOG.d("Interstitial AD onShow.");
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        // Clearing the ad sends the next show down the load path in showInternal, and with preload
        // on a fresh load starts right away with the listener from loadAd.
        interstitialAd = null;
        if (AdConfig.isInterstitialPreload()) {
          loadAd(loadListener);
        }
        if (showListener2 != null) {
          showListener2.onClose();
        }
        adStats.close().track();
        GameSDKUtils.LOG.d("Interstitial AD onClose.");
      }

      @Override
      public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (showListener2 != null) {
          showListener2.onShowFailed(adError.getCode(), adError.getMessage());
        }
        adStats.showResult(false).track();
        GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + adError.getCode() + " message = "
            + adError.getMessage());
      }

      @Override
      public void onAdClicked() {
        super.onAdClicked();
        adStats.click().track();
        if (showListener2 != null) {
          showListener2.onClick();
        }
      }

      @Override
      public void onAdImpression() {
        super.onAdImpression();
        if (showListener2 != null) {
          showListener2.onAdImpression();
        }
      }
    };
  }

  private void loadInterstitial() {
    String adId = adUnitId;
    if (TextUtils.isEmpty(adId)) {
      Log.e("GameSDK", "interstitial ad unit id is null");
      return;
    }
    // Loading is marked on the calling thread before the request is posted to the main thread,
    // where InterstitialAd.load runs.
    markLoading();
    AdRequest request = new AdRequest.Builder().build();
    GameSDKUtils.LOG.d("Interstitial AD begin load."
        + "isTestDevice = " + request.isTestDevice(AdInitializer.get().application));

    InterstitialLoadCallback loadCallback = new InterstitialLoadCallback(this);

    GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
      @Override
      public void run() {
        InterstitialAd.load(activity, adUnitId, request, loadCallback);
      }
    });
  }

  private void showInternal(boolean pendingAfterLoad, GameAdShowListener listener) {
    // An earlier pending request survives, so a call with false still waits for the load if
    // isShowPending was already true.
    pendingAfterLoad = pendingAfterLoad || isShowPending;

    GameSDKUtils.LOG.d("Interstitial AD begin show");

    if (interstitialAd != null) {
      // Clearing the flag first ends any pending request, since this call serves it.
      isShowPending = false;
      interstitialAd.show(activity);
    } else {
      // Without a held ad, a load starts; the listener receives a stored error, then may receive
      // network error (2) or not ready (-3).
      cancelLoad();
      if (!isLoading()) {
        loadInterstitial();// cancel and reload.
      }
      isShowPending = pendingAfterLoad;
      if (listener != null && errorCode != 0) {
        listener.onShowFailed(errorCode, errorMessage);
      }
      GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + errorCode + " message = " + errorMessage);
      // On a lost network the method returns after reporting code 2, with isShowPending already
      // taken from pendingAfterLoad.
      if (NetStateSync.getNetState() == -1) {//current net is lost.
        if (isDebugLogging) {
          Log.v(GameInterstitialAd.class.getSimpleName(), "show()-> load fail and current net is lost");
        }
        if (listener != null) {
          listener.onShowFailed(2, "network error");//网络错误
        }
        GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = 2 message = network error");
        return;
      }
      //reloading.
      if (!pendingAfterLoad) {
        if (listener != null) {
          listener.onShowFailed(-3, "not ready");//广告未准备好
        }
        GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = -3 message = not ready");
      }
      isShowPending = pendingAfterLoad;
      if (isDebugLogging) {
        Log.v(GameInterstitialAd.class.getSimpleName(), "show()-> load fail ! reload");
      }
    }
  }

  final void showOnMainThread(final boolean pendingAfterLoad, final GameAdShowListener listener) {
    // Runs inline on the main thread and otherwise posts to the main handler, so showInternal and
    // its flag updates run on the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      showInternal(pendingAfterLoad, listener);
    } else {
      AdInitializer.get().mainHandler.post(new Runnable() {
        @Override
        public void run() {
          showInternal(pendingAfterLoad, listener);
        }
      });
    }
  }

  @Override
  public void loadAd(GameAdLoadListener listener) {
    // Kept so the dismiss callback can reload with the same listener when preload is on.
    this.loadListener = listener;
    String adId = adUnitId;
    if (adId == null || adId.trim().length() == 0) {
      GameSDKUtils.LOG.e("Admob Interstitial AD Unit Id is not Set!");
      if (listener != null) {
        listener.onAdFailedToLoad(-1, "Admob Interstitial AD Unit Id is not Set!");
      }
      return;
    }
    // A load already running is left alone, and the listener is not called in that case.
    if (isLoading()) {
      return;
    }
    if (AdConfig.isInterstitialLoadOnInit()) {
      loadInterstitial();
    } else {
      GameSDKUtils.LOG.i("4510: Admob Interstitial AD: delay load.");
      // In deferred mode, success is reported with no ad held; showAd loads it later behind a
      // waiting dialog.
      if (listener != null) {
        listener.onAdLoaded();
      }
    }
  }

  @Override
  public void showAd(Activity activity, GameAdShowListener listener) {
    this.activity = activity;
    this.showListener2 = listener;
    String adId = adUnitId;
    if (TextUtils.isEmpty(adId)) {
      return;
    }
    // Tracking comes after the id check because adStats exists only when the constructor found an
    // id.
    adStats.showRequest().track();
    if (activity == null) {
      return;
    }
    // With preload on or an ad in hand, the show goes through showInternal with pendingAfterLoad
    // true, so a missing ad starts a load instead of reporting -3.
    if (AdConfig.isInterstitialPreload() || interstitialAd != null) {
      showOnMainThread(true, listener);
    } else {
      GameSDKUtils.LOG.i("4510: Admob Interstitial AD: delay load begin.");
      isShowPending = true;
      // loadStartTime is inherited from GameAd and records when this deferred load began.
      loadStartTime = System.currentTimeMillis();
      loadInterstitial();
      showWaitingDialog(activity);
    }
  }

  @Override
  public void setShowListener(GameAdShowListener listener) {
    this.showListener2 = listener;
    // Setting a listener also attempts a show. With pendingAfterLoad false, it reports -3 if no ad
    // is ready.
    showOnMainThread(false, listener);
  }

  @Override
  protected void loadAd3() {
    // Loads directly, skipping the loading check and the deferred-load setting that loadAd
    // applies.
    loadInterstitial();
  }

  public static class Builder {

    @Nullable private final Activity activity;

    public Builder(@Nullable Activity activity) {
      this.activity = activity;
    }

    /**
     * A null or destroyed activity still yields an instance, one that carries error code -1.
     */
    public GameInterstitialAd build2() {
      return new GameInterstitialAd(this);
    }
  }
}
