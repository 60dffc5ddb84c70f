/*
 * Gates the SDK's reward, interstitial, banner, float and native ad requests and hands them to the
 * ad objects returned by GameAdProvider. Most entry points first call a reject helper. When ads
 * are disabled, that helper reports code -4 "switch disabled" to any listeners passed in and tells
 * the caller to stop. Float, banner and native-destroy work runs on the main thread, either
 * directly or by posting to AdInitializer's mainHandler. Reward and interstitial loads run on
 * SingleThreadPoolUtil's worker and check the switch again there. The single instance is reached
 * through withInstance.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.floatad.FloatAd;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

public final class AdManager {
    /**
     * Created lazily on first use; it is volatile so that a reference written on one thread is
     * seen by others.
     */
    private static volatile AdManager instance = null;

    /**
     * Lets package code run an action against the shared instance; withInstance calls accept
     * synchronously on the calling thread.
     */
    interface ManagerCallback{
        void accept(AdManager adManager);
    }
    static void withInstance(ManagerCallback managerCallback){
        if(instance == null){
            instance = new AdManager();
        }
        managerCallback.accept(instance);
    }

    private AdManager() {
    }
    /**
     * Both AdInitializer's totalSwitch and AdConfig.isEnabled() must be true; if either is false,
     * every gate built on this method rejects.
     */
    static boolean isAdEnabled(){
        return AdInitializer.get().totalSwitch && AdConfig.isEnabled();
    }
    /**
     * Returns true when the caller must abort. With both listeners null it only logs and returns
     * true. Otherwise the load listener's onAdFailedToLoad runs before the show listener's
     * onShowFailed, both with -4.
     */
    private static boolean rejectRewardIfDisabled(@Nullable final GameAdLoadListener loadListener, @Nullable final GameAdRewardShowListener rewardShowListener){
        if(isAdEnabled()){
            return false;
        }
        GameSDKUtils.LOG.w("gameRewardDoUnavailableCallback()-> total switch is disabled");
        if(loadListener == null && rewardShowListener == null){
            return true;
        }
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            if(loadListener != null){
                loadListener.onAdFailedToLoad(-4, "switch disabled");
            }
            if(rewardShowListener != null){
                rewardShowListener.onShowFailed(-4, "switch disabled");
            }
        }else{
            // Off the main thread the failures are posted, so the method returns true before the
            // listeners run, and the listeners never get called on a worker thread.
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(loadListener != null){
                        loadListener.onAdFailedToLoad(-4, "switch disabled");
                    }
                    if(rewardShowListener != null){
                        rewardShowListener.onShowFailed(-4, "switch disabled");
                    }
                }
            });
        }
        return true;
    }

    /**
     * Unlike the reward, banner and interstitial gates, this one reads only totalSwitch, so float
     * requests go ahead while totalSwitch is on even if AdConfig.isEnabled() is false. The show
     * listener is notified before the load listener.
     */
    private static boolean rejectFloatIfDisabled(@Nullable final GameAdLoadListener loadListener, @Nullable final GameAdShowListener showListener){
        if(AdInitializer.get().totalSwitch){
            return false;
        }
        GameSDKUtils.LOG.w("gameFloatDoUnavailableCallback()-> total switch is disabled");
        if(showListener == null && loadListener == null){
            return true;
        }
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            if(showListener != null){
                showListener.onShowFailed(-4, "switch disabled");
            }
            if(loadListener != null){
                loadListener.onAdFailedToLoad(-4, "switch disabled");
            }
        }else{
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(showListener != null){
                        showListener.onShowFailed(-4, "switch disabled");
                    }
                    if(loadListener != null){
                        loadListener.onAdFailedToLoad(-4, "switch disabled");
                    }
                }
            });
        }
        return true;
    }
    private static boolean isMainThread(){
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Notifies the listener synchronously on the current thread, without posting; the callers in
     * this class reach it from the main thread. A null listener gets only the log line.
     */
    private static boolean rejectBannerIfDisabled(@Nullable GameAdBannerListener bannerListener){
        if(isAdEnabled()){
            return false;
        }
        GameSDKUtils.LOG.w("bannerDoUnavailableCallback()-> total switch is disabled");
        if(bannerListener != null){
            bannerListener.onAdFailedToLoad(-4, "switch disabled");
        }
        return true;

    }


    /**
     * Same contract and callback order as rejectRewardIfDisabled, but it writes no log line when
     * rejecting.
     */
    private static boolean rejectInterstitialIfDisabled(@Nullable final GameAdLoadListener loadListener, @Nullable final GameAdShowListener showListener){
        if(isAdEnabled()){
            return false;
        }
        if(loadListener == null && showListener == null){
            return true;
        }
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            if(loadListener != null){
                loadListener.onAdFailedToLoad(-4, "switch disabled");
            }
            if(showListener != null){
                showListener.onShowFailed(-4, "switch disabled");
            }
        }else{
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(loadListener != null){
                        loadListener.onAdFailedToLoad(-4, "switch disabled");
                    }
                    if(showListener != null){
                        showListener.onShowFailed(-4, "switch disabled");
                    }
                }
            });
        }

        return true;
    }

    /**
     * whenLoaded picks tryShow over show2, and both callers here pass false. Off the main thread
     * the whole check-and-show is posted, so the switch is read when the runnable runs, not at
     * call time.
     */
    private void showFloatAd(final Activity activity, final int type, final ViewGroup.LayoutParams layoutParams, final GameAdShowListener showListener, final boolean whenLoaded){
        if(isMainThread()){
            if(rejectFloatIfDisabled(null, showListener)){
                return;
            }
            FloatAd floatAd = GameAdProvider.getFloatAd(activity, layoutParams);
            if(whenLoaded){
                floatAd.tryShow(type, showListener);
            }else{
                floatAd.show2(type, showListener);
            }
        }else{
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(rejectFloatIfDisabled(null, showListener)){
                        return;
                    }
                    FloatAd floatAd = GameAdProvider.getFloatAd(activity, layoutParams);
                    if(whenLoaded){
                        floatAd.tryShow(type, showListener);
                    }else{
                        floatAd.show2(type, showListener);
                    }
                }
            });
        }
    }
    /**
     * Expects the main thread, which loadBannerAd arranges; the banner is fetched with the given
     * layout params and shown in the activity.
     */
    private void showBannerAd(Activity activity, ViewGroup.LayoutParams layoutParams, @Nullable GameAdBannerListener bannerListener){
        if(rejectBannerIfDisabled(bannerListener)){
            return;
        }
        if(!isAdEnabled()){
            GameSDKUtils.LOG.d("Banner AD is closed.");
            return;
        }
        GameAdProvider.getBannerAd(activity, layoutParams).show(activity, bannerListener);
    }

    /**
     * The first gate runs on the caller's thread to fail fast with a callback. The worker reads
     * isAdEnabled again because the switch can change before the task starts; in that case it only
     * logs, and the listener hears nothing.
     */
    void loadInterstitialAd(final Activity activity, final GameAdLoadListener loadListener){
        if(rejectInterstitialIfDisabled(loadListener, null)){
            return;
        }
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                if(!isAdEnabled()){
                    GameSDKUtils.LOG.d("Interstitial AD is closed.");
                    return;
                }
                GameAdProvider.getInterstitialAd(activity).load(loadListener);
            }
        });
    }
    /**
     * show is called on the caller's thread with no hop to the main thread.
     */
    void showInterstitialAd(final Activity activity, @Nullable final GameAdShowListener showListener){
        if(rejectInterstitialIfDisabled(null, showListener)){
            return;
        }
        GameAdProvider.getInterstitialAd(activity).show(activity, showListener);
    }
    /**
     * Both listeners are null, so a disabled switch only logs; otherwise the float ad is fetched
     * with null layout params and destroyed on the main thread.
     */
    void destroyFloatAd(Activity activity){
        if(rejectFloatIfDisabled(null, null)){
            return;
        }
        if (isMainThread()) {
            GameAdProvider.getFloatAd(activity, null).destroy();
        }else{
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    GameAdProvider.getFloatAd(activity, null).destroy();
                }
            });
        }
    }

    /**
     * Same two-stage check as loadInterstitialAd: a fail-fast gate here, then a recheck on the
     * worker.
     */
    void loadRewardAd(final Activity activity, final GameAdLoadListener loadListener){
        if(rejectRewardIfDisabled(loadListener, null)){
            return;
        }
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                if(!isAdEnabled()){
                    GameSDKUtils.LOG.d("Reward AD is closed.");
                    return;
                }
                GameAdProvider.getRewardedAd(activity).load(loadListener);
            }
        });
    }
     void showRewardAdWithListener(final Activity activity, @Nullable final GameAdRewardShowListener showListener){
         if(rejectRewardIfDisabled(null, showListener)){
             return;
         }
        GameAdProvider.getRewardedAd(activity).show(activity, showListener);
    }
    /**
     * Passes the reward show listener to the rewarded ad's showWhenLoaded, so the show listener,
     * not a load listener, receives the outcome; the gate likewise reports through onShowFailed.
     */
    void loadRewardAdWithListener(final Activity activity, final GameAdRewardShowListener rewardShowListener){
        if(rejectRewardIfDisabled(null, rewardShowListener)){
            return;
        }
        GameAdProvider.getRewardedAd(activity).showWhenLoaded(rewardShowListener);
    }
    /**
     * The banner show and its gate always run on the main thread: directly if already there,
     * otherwise posted.
     */
    void loadBannerAd(final Activity activity, final ViewGroup.LayoutParams layoutParams, @Nullable final GameAdBannerListener bannerListener){
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showBannerAd(activity, layoutParams, bannerListener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showBannerAd(activity, layoutParams, bannerListener);
                }
            });
        }

    }

    /**
     * The gate sits inside both the main-thread branch and the posted runnable, so the switch is
     * read where dismiss happens; with the null listener a disabled switch only logs.
     */
    void dismissBanner(Activity activity){
        if (isMainThread()) {
            if(rejectBannerIfDisabled(null)){
                return;
            }
            GameAdProvider.getBannerAd(activity, null).dismiss();
        }else{
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(rejectBannerIfDisabled(null)){
                        return;
                    }
                    GameAdProvider.getBannerAd(activity, null).dismiss();
                }
            });
        }
    }
    /**
     * Loading takes two hops. The worker runs FloatLoadPostTask, which posts FloatLoadTask to the
     * main handler, where getFloatAd and load run. The switch is not checked again after this
     * gate.
     */
    void loadFloatAd(final Activity activity, final ViewGroup.LayoutParams layoutParams, final GameAdLoadListener loadListener){
        if(rejectFloatIfDisabled(loadListener, null)){
            return;
        }
        // the float ad is loaded without layout params
        SingleThreadPoolUtil.execute(new FloatLoadPostTask(this, activity, null, loadListener));
    }
    void showFloatAdOfType(final Activity activity, final int adType, final ViewGroup.LayoutParams layoutParams, final GameAdShowListener showListener){
        showFloatAd(activity, adType, layoutParams, showListener, false);
    }

    /**
     * The default float type is 1, shown through the same show2 path as showFloatAdOfType.
     */
    void showFloatAdDefault(final Activity activity, final ViewGroup.LayoutParams layoutParams, final GameAdShowListener showListener) {
        showFloatAd(activity, 1, layoutParams, showListener, false);
    }

    /**
     * When ads are disabled it only logs and returns; showListener gets no failure callback,
     * unlike the gated entry points.
     */
    public void showNativeAd(GameNativeAdView nativeAdView, GameNativeAdViewBinder gameNativeAdViewBinder, GameAdShowListener showListener){
        if(instance == null){
            instance = new AdManager();
        }
        if(!isAdEnabled()){
            GameSDKUtils.LOG.d("show native AD is closed.");
            return;
        }

        GameAdProvider.getNativeAd().show(nativeAdView, gameNativeAdViewBinder, showListener);
    }
    /**
     * Uses the banner gate with a null listener, so a disabled switch makes this a logged no-op;
     * otherwise the native ad is destroyed on the main thread.
     */
    public void destroyNativeAd(){
        if (isMainThread()) {
            if(rejectBannerIfDisabled(null)){
                return;
            }
            GameAdProvider.getNativeAd().destroy();
        }else{
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(rejectBannerIfDisabled(null)){
                        return;
                    }
                    GameAdProvider.getNativeAd().destroy();
                }
            });
        }
    }

    /**
     * Goes through the interstitial gate and calls the interstitial ad's showWhenLoaded with a
     * plain show listener.
     */
    void showRewardAd(final Activity activity, @Nullable final GameAdShowListener showListener){
        if(rejectInterstitialIfDisabled(null, showListener)){
            return;
        }
        GameAdProvider.getInterstitialAd(activity).showWhenLoaded(showListener);
    }

}
