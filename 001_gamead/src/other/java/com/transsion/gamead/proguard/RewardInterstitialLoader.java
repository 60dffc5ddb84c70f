/*
 * Loads AdMob rewarded interstitial ads and keeps a loaded ad valid for one hour. loadAd needs
 * context to be set. Without it, loadAd reports code -30 and destroys the loader. Otherwise it
 * hands a new RewardedInterstitialLoadCallback to RewardedInterstitialAd.load. retryLoad posts a
 * RewardInterstitialRetryTask on the main-looper handler after 10 seconds, until retryTimes
 * reaches maxRetryTimes. resumeLoad resets the retry counters and starts a new retry cycle.
 * destroy unregisters the network receiver, cancels the posted retries and clears the ad, the
 * listeners, the flags and the context.
 */
package com.transsion.gamead.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdManager2;
import com.transsion.gamead.GameAdRewardShowListener;

import java.util.Date;

public final class RewardInterstitialLoader {
	public int attemptCount = 0;
    /**
     * Every retry is posted here, so removeCallbacksAndMessages(null) in destroy and resumeLoad
     * drops all pending retries at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public final int minRetryTimes = 1;
	public int retryTimes = 0;
	public boolean needRetry = false;
	/**
	 * Between resets, retryLoad schedules at most two delayed retries.
	 */
	public final int maxRetryTimes = 2;
	public boolean loading = false;
	public boolean idle = true;
	public boolean waitingForNetwork = false;
	public boolean retryStopped = false;
	public NetworkChangeReceiver3 networkReceiver;
    public int adPosition = 0;
    public String adUnitId;
	public String adSource;
    public final RewardInterstitialEvent eventFactory = new RewardInterstitialEvent();
	public GameAdRewardShowListener showListener;
	public GameAdLoadListener loadListener;
    public RewardedInterstitialAd rewardedAd = null;
    /**
     * Compared against new Date().getTime(), so it holds epoch milliseconds.
     */
    public long loadTime = 0;
    public RewardedInterstitialLoadCallback loadCallback;
	private static final String LOG_TAG = "GAD_RewardInterstitial";

    /**
     * An ad counts as valid only if it exists and was loaded less than 3600000 ms ago. Otherwise
     * the ad is dropped as a side effect. For example, an ad loaded at time T is still valid at
     * T+3599999 but is cleared at T+3600000.
     */
    public boolean isAdValid() {
        if (rewardedAd != null && ((new Date()).getTime() - loadTime < 3600000L)) {
            return true;
        }
        this.rewardedAd = null;
        return false;
    }
    public void loadAd() {
        loading = true;
        AdRequest adRequest = (new AdRequest.Builder()).build();
        Context context = this.context;
        // Without a context the load fails at once: analytics and the listener both get code -30.
        if (context == null) {
            GameAnalytics.tracker(eventFactory.setLoadFailure(-30).params);
			GameAdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onAdFailedToLoad(-30, "Can not get context,maybe reward interstitial is on destroy by admob.");
            }
			GameAdLog.debug(LOG_TAG, "Can not get context,maybe reward interstitial is on destroy.");
            // loading is cleared before destroy, so destroy does not also record a cancel-load
            // event for this failed attempt.
            loading = false;
            destroy();
		} else {
			String errorMessage = GameAdManager2.errorMessage;
			GameAdManager2 shared = GameAdHolder.shared;
			GameAdLog.debug(LOG_TAG, "Call load reward interstitial ad by admob, the ad unit = " + shared.rewardInterstitialUnitId);
            // A new callback is made for each load, and destroy clears the reference.
            loadCallback = new RewardedInterstitialLoadCallback(this);
            GameAnalytics.tracker(eventFactory.setOnCallLoad(adPosition).params);
            RewardedInterstitialAd.load(context.getApplicationContext(),
				shared.rewardInterstitialUnitId,
				adRequest,
                loadCallback
			);
		}
	}

    public void destroy() {
        if (networkReceiver != null) {
            // Unregistering needs a context, so when none is set the helper's context is used
            // instead. If unregisterReceiver throws, the error is printed and networkReceiver
            // keeps its value.
            if (context == null) {
                context = AdSingletons.helper.getContext();
            }
            try {
                context.getApplicationContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.removeCallbacksAndMessages(null);
        attemptCount = 0;
        retryTimes = 0;
        needRetry = false;
		GameAdLog.debug(LOG_TAG, "On reward interstitial destroy by admob.");
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
        // The cancel event is recorded only when a load was still in flight.
        if (loading) {
			GameAdLog.debug(LOG_TAG, "Cancel loading reward interstitial by admob.");
            GameAnalytics.tracker(eventFactory.setCancelLoad().params);
        }
        loadCallback = null;
        loadListener = null;
        showListener = null;
        idle = true;
		loading = false;
        // Clearing context means any later loadAd takes the -30 failure path until a context is
        // assigned again.
        context = null;
	}
	public void retryLoad(final int errorCode, final String errorMsg, final GameAdLoadListener listener) {
		int current = retryTimes;
		// Starting from retryTimes 0, the first call schedules a retry and sets retryTimes to 1,
		// and the second sets it to 2. A third call schedules nothing and reports the failure only
		// if retryStopped is set and a listener was passed.
		if (current >= maxRetryTimes) {
			GameAdLog.debug(LOG_TAG, "Up to max retry time while network is connect.");
			if (retryStopped) {
				if (listener != null) {
					GameAdLog.error(LOG_TAG, "Retry much times! Stop to retry load by admob.");
					listener.onAdFailedToLoad(errorCode, errorMsg);
				}
			}
		} else {
			retryTimes = current + 1;
			GameAdLog.debug(LOG_TAG, "Will retry to load reward interstitial due to network is connect. Current retry time is " + retryTimes);
            handler.postDelayed(new RewardInterstitialRetryTask(this), 10000L);
        }
	}

	public static void resumeLoad(RewardInterstitialLoader loader) {
		// Nothing happens unless idle is false and AdConfig is enabled. The loader then clears
		// pending posts and counters, marks needRetry, and turns a pending network wait into
		// retryStopped before starting a retry with code -1 and no listener.
		if (!loader.idle && AdConfig.INSTANCE.enabled) {
			loader.handler.removeCallbacksAndMessages(null);
			loader.attemptCount = 0;
			loader.retryTimes = 0;
			loader.needRetry = true;
			loader.retryStopped = false;
			if (loader.waitingForNetwork) {
				loader.waitingForNetwork = false;
				loader.retryStopped = true;
			}
			loader.retryLoad(-1, "", null);
		}
	}
}
