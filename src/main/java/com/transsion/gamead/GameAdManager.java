/*
 * Routes game requests for float, interstitial, reward, banner and native ads through one lazily
 * created shared instance, to ad objects from AdSourceFactory or AdImplManager. Every request
 * first passes a switch gate. Float calls check only AdInitializer's totalSwitch; the other ad
 * kinds also need AdConfigHelper's switch. View work runs at once on the main thread and is
 * otherwise posted to AdInitializer's handler, but interstitial and reward load and show refuse to
 * run off the main thread. Refusals usually reach the given listeners as error codes, though some
 * paths return silently.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdImplManager;
import com.transsion.gamead.impl.BannerAdApi;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.InterstitialAdApi;
import com.transsion.gamead.impl.InterstitialAdBase;
import com.transsion.gamead.impl.RewardAdApi;
import com.transsion.gamead.impl.RewardAdBase;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.GameFloatAd;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

public final class GameAdManager {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile GameAdManager instance;

    private GameAdManager() {
    }

    /**
     * Creates the instance if it is absent, without the lock that getInstance takes, then hands it
     * to action.
     */
    static void dispatchInstance(ManagerCallback action) {
        if (instance == null) {
            instance = new GameAdManager();
        }
        action.accept(instance);
    }

    public static GameAdManager getInstance() {
        if (instance == null) {
            synchronized (GameAdManager.class) {
                if (instance == null) {
                    instance = new GameAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ads count as enabled only when both the local totalSwitch and the switch from AdConfigHelper
     * are on.
     */
    static boolean isAdEnabled() {
        return AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch();
    }

    /**
     * Returns true when the request must be refused, and checks totalSwitch alone. The
     * switch-disabled failure goes to the show listener, then the load listener. It is called
     * directly on the main thread and posted to the handler from any other thread. With no
     * listeners the method only logs.
     */
    private static boolean rejectIfDisabled(GameAdLoadListener loadListener, GameAdShowListener showListener) {
        if (AdInitializer.get().totalSwitch) {
            return false;
        }
        GameSDKUtils.LOG.w("gameFloatDoUnavailableCallback()-> total switch is disabled");
        if (showListener == null && loadListener == null) {
            return true;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (showListener != null) {
                showListener.onShowFailed(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
            }
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (showListener != null) {
                        showListener.onShowFailed(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
                    }
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
                    }
                }
            });
        }

        return true;
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * The gate runs on the caller's thread. The task then hops through the single-thread pool and
     * back to the handler, where PostLoadFloatTask attaches the listener to a float ad fetched
     * with null layout params.
     */
    void loadFloat(Activity activity, ViewGroup.LayoutParams params, GameAdLoadListener listener) {
        if (rejectIfDisabled(listener, null)) {
            return;
        }
        AdLog.info("GAD_Float", "User request to load float ad.");
        SingleThreadPoolUtil.execute(new LoadFloatTask(this, activity, null, listener));
    }

    void showFloatOfType(Activity activity, int type, ViewGroup.LayoutParams params, GameAdShowListener listener) {
        showFloat(activity, type, params, listener, false);
    }

    void showFloatDefault(Activity activity, ViewGroup.LayoutParams params, GameAdShowListener listener) {
        // Uses type 1 as the default float type.
        showFloat(activity, 1, params, listener, false);
    }

    /**
     * The call runs immediately on the main thread or is posted to the handler. The switch check
     * happens only once it runs there, and direct chooses showDirect over show.
     */
    private void showFloat(final Activity activity, final int type, final ViewGroup.LayoutParams params, final GameAdShowListener listener, final boolean direct) {
        AdLog.info("GAD_Float", "User request show float ad.");
        if (isMainThread()) {
            showFloatNow(activity, type, params, listener, direct);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    showFloatNow(activity, type, params, listener, direct);
                }
            });
        }
    }

    private void showFloatNow(Activity activity, int type, ViewGroup.LayoutParams params, GameAdShowListener listener, boolean direct) {
        if (rejectIfDisabled(null, listener)) {
            AdLog.warn("GAD_Float", "Enable to show float ad.");
            return;
        }
        // Looks up the float ad for this activity and params at show time.
        GameFloatAd floatAd = AdSourceFactory.getFloatAd(activity, params);
        if (direct) {
            floatAd.showDirect(type, listener);
        } else {
            floatAd.show(type, listener);
        }
    }

    /**
     * The switch check runs on the caller's thread before the dismiss is moved to the main thread.
     * The float ad is looked up with null params.
     */
    void closeFloat(final Activity activity) {
        AdLog.info("GAD_Float", "User request close float ad.");
        if (rejectIfDisabled(null, null)) {
            return;
        }
        if (isMainThread()) {
            AdSourceFactory.getFloatAd(activity, null).dismiss();
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    AdSourceFactory.getFloatAd(activity, null).dismiss();
                }
            });
        }
    }

    /**
     * Gate for the banner and native paths, using both switches. Unlike rejectIfDisabled, it calls
     * the listener synchronously on whatever thread called it.
     */
    private static boolean rejectBannerIfDisabled(final GameAdBannerListener listener) {
        if (isAdEnabled()) {
            return false;
        }
        GameSDKUtils.LOG.w("bannerDoUnavailableCallback()-> total switch is disabled");
        if (listener != null) {
            listener.onAdFailedToLoad(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
        }
        return true;
    }

    /**
     * Attaches the show listener to the interstitial ad. When ads are disabled, the failure is
     * delivered directly on the main thread or through a posted ShowUnavailableTask.
     */
    void showInterstitialWhenLoaded(Activity activity, @Nullable GameAdShowListener showListener) {
        if (!isAdEnabled()) {
            if (showListener != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    showListener.onShowFailed(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
                } else {
                    AdInitializer.get().handler.post(new ShowUnavailableTask(null, showListener));
                }
            }
            return;
        }
        AdSourceFactory.getInterstitialAd(activity).setShowListener(showListener);
    }

    /**
     * Once the preconditions pass, a missing implementation ends the call with no callback. The
     * implementation must be an InterstitialAdBase, or the cast throws.
     */
    void loadInterstitial(Context context, GameAdLoadListener loadListener) {
        AdLog.info("GAD_Interstitial", "User request load interstitial.");
        if (!checkAdPreconditions(context, null, loadListener)) {
            return;
        }
        InterstitialAdApi ad = AdImplManager.getInstance().getInterstitialImpl();
        if (ad == null) {
            return;
        }
        ((InterstitialAdBase) ad).load(context, loadListener);
    }

    void showInterstitial(Activity activity, GameAdShowListener showListener) {
        AdLog.info("GAD_Interstitial", "User request show interstitial.");
        if (!checkAdPreconditions(activity, showListener, null)) {
            return;
        }
        InterstitialAdApi ad = AdImplManager.getInstance().getInterstitialImpl();
        if (ad == null) {
            return;
        }
        ((InterstitialAdBase) ad).show(activity, showListener);
    }

    /**
     * Each failing step logs and returns false without any callback. Readiness itself comes from
     * the implementation's isReady.
     */
    boolean isInterstitialReady() {
        if (!AdInitializer.isInitialized()) {
            AdLog.error("GAD_Interstitial", "Please wait to sdk init.");
            return false;
        }
        if (!isAdEnabled()) {
            AdLog.error("GAD_Interstitial", "Ad switch was closed.");
            return false;
        }
        InterstitialAdApi impl = AdImplManager.getInstance().getInterstitialImpl();
        if (impl == null) {
            AdLog.error("GAD_Interstitial", "Can not get interstitial impl object.");
            return false;
        }
        return ((InterstitialAdBase) impl).isReady();
    }

    /**
     * Same flow as loadInterstitial, using the reward implementation, which must be a
     * RewardAdBase.
     */
    void loadReward(Context context, GameAdLoadListener loadListener) {
        AdLog.info("GAD_Reward", "User request to load reward.");
        if (!checkAdPreconditions(context, null, loadListener)) {
            return;
        }
        RewardAdApi ad = AdImplManager.getInstance().getRewardImpl();
        if (ad == null) {
            return;
        }
        ((RewardAdBase) ad).load(context, loadListener);
    }

    /**
     * Reward counterpart of showInterstitialWhenLoaded; off the main thread it posts a
     * RewardUnavailableTask.
     */
    void showRewardChecked(Activity activity, GameAdRewardShowListener showListener) {
        if (!isAdEnabled()) {
            GameSDKUtils.LOG.w("gameRewardDoUnavailableCallback()-> total switch is disabled");
            if (showListener != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    showListener.onShowFailed(IAdCallback.ERROR_AD_SWITCH_DISABLED, "switch disabled");
                } else {
                    AdInitializer.get().handler.post(new RewardUnavailableTask(null, showListener));
                }
            }
            return;
        }
        AdSourceFactory.getRewardAd(activity).setShowListener(showListener);
    }

    /**
     * Same checks as isInterstitialReady, against the reward implementation.
     */
    boolean isRewardReady() {
        if (!AdInitializer.isInitialized()) {
            AdLog.error("GAD_Reward", "Please wait to sdk init.");
            return false;
        }
        if (!isAdEnabled()) {
            AdLog.error("GAD_Reward", "Ad switch was closed.");
            return false;
        }
        RewardAdApi impl = AdImplManager.getInstance().getRewardImpl();
        if (impl == null) {
            AdLog.error("GAD_Reward", "Can not get interstitial impl object.");
            return false;
        }
        return ((RewardAdBase) impl).isReady();
    }

    /**
     * Checked like showInterstitial: preconditions first, then a silent return if the
     * implementation is missing.
     */
    void showReward(Activity activity, @Nullable GameAdRewardShowListener listener) {
        AdLog.info("GAD_Reward", "User request show reward.");
        if (!checkAdPreconditions(activity, listener, null)) {
            return;
        }
        RewardAdApi ad = AdImplManager.getInstance().getRewardImpl();
        if (ad == null) {
            return;
        }
        ((RewardAdBase) ad).show(activity, listener);
    }

    /**
     * On the main thread the gate and destroy run inline. From other threads, closeBannerInternal
     * repeats the same steps once posted to the handler. The banner is looked up with null params,
     * and a null result means there is nothing to close.
     */
    void closeBanner(Activity activity) {
        AdLog.info("GAD_Banner", "User request to close banner.");
        if (isMainThread()) {
            if (rejectBannerIfDisabled(null)) {
                return;
            }
            BannerAdApi ad = AdSourceFactory.getBannerAd(activity, null);
            if (ad == null) {
                return;
            }
            ad.destroy();
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    GameAdManager.closeBannerInternal(GameAdManager.this, activity);
                }
            });
        }
    }

    /**
     * Runs the banner gate and destroy; closeBanner reaches it through the handler when called off
     * the main thread.
     */
    static void closeBannerInternal(GameAdManager sdkManager, Activity activity) {

        if (rejectBannerIfDisabled(null)) {
            return;
        }
        BannerAdApi ad = AdSourceFactory.getBannerAd(activity, null);
        if (ad == null) {
            return;
        }
        ad.destroy();
    }

    /**
     * Returns null when ads are disabled, after the gate has told the listener. Otherwise the view
     * comes from AdSourceFactory.
     */
    BannerAdView getBannerView(Activity activity, GameAdBannerListener listener) {
        AdLog.info("GAD_Banner", "User request get banner view.");
        if (rejectBannerIfDisabled(listener)) {
            return null;
        }
        if (!isAdEnabled()) {
            GameSDKUtils.LOG.d("Banner AD is closed.");
            AdLog.info("GAD_Banner", "Banner ad switch is closed.");
            return null;
        }
        return AdSourceFactory.getBannerView(activity, listener);
    }

    void showBanner(final Activity activity, final ViewGroup.LayoutParams params, @Nullable final GameAdBannerListener listener) {
        AdLog.info("GAD_Banner", "User request to show banner.");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showBannerNow(activity, params, listener);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    showBannerNow(activity, params, listener);
                }
            });
        }
    }

    /**
     * A null banner from AdSourceFactory is reported to the listener as code -1.
     */
    private void showBannerNow(Activity activity, ViewGroup.LayoutParams params, GameAdBannerListener listener) {
        if (rejectBannerIfDisabled(listener)) {
            return;
        }
        if (!isAdEnabled()) {
            GameSDKUtils.LOG.d("Banner AD is closed.");
            AdLog.info("GAD_Banner", "Banner ad switch is closed.");
            return;
        }
        BannerAdApi ad = AdSourceFactory.getBannerAd(activity, params);
        AdLog.debug("GAD_Banner", "AdManager showBannerInternal()-> activity = " + activity + " , layoutParams = " + params);
        if (ad == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(-1, "layoutParams is null");
                return;
            }
            return;
        }
        AdLog.info("GAD_Banner", "Chose the chanel to show banner.");
        ad.show(activity, listener);
    }

    /**
     * Native close mirrors closeBanner and reuses the banner gate with no listener.
     */
    public void closeNative() {
        if (isMainThread()) {
            AdLog.info("GAD_Native", "User want to closed native ad.");
            if (rejectBannerIfDisabled(null)) {
                return;
            }
            AdSourceFactory.getNativeAd().destroy();
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    GameAdManager.closeNativeInternal(GameAdManager.this);
                }
            });
        }
    }

    /**
     * Handler-side counterpart of closeNative's main-thread branch.
     */
    static void closeNativeInternal(GameAdManager gameAdManager) {
        AdLog.info("GAD_Native", "User want to closed native ad.");
        if (rejectBannerIfDisabled(null)) {
            return;
        }
        AdSourceFactory.getNativeAd().destroy();
    }

    /**
     * Creates the shared instance if it is still absent. When ads are disabled it returns without
     * notifying showListener.
     */
    public void showNative(GameNativeAdView nativeView, GameNativeAdViewBinder viewBinder, GameAdShowListener showListener) {
        AdLog.info("GAD_Native", "User request to show native ad.");
        if (instance == null) {
            instance = new GameAdManager();
        }
        if (!isAdEnabled()) {
            GameSDKUtils.LOG.d("show native AD is closed.");
            return;
        }
        AdLog.info("GAD_Reward", "Chose chanel to show native ad.");
        AdSourceFactory.getNativeAd().show(nativeView, viewBinder, showListener);
    }

    /**
     * Checks in a fixed order, stops at the first failure and notifies both listeners
     * synchronously: not initialized gives -10, switch off -40, null context -30, off the main
     * thread -20. For example, a call from a worker thread before init reports -10, not -20.
     * Returns true only when all four checks pass.
     */
    private boolean checkAdPreconditions(Context context, GameAdShowListener showListener, GameAdLoadListener loadListener) {
        if (!AdInitializer.isInitialized()) {
            AdLog.error("GAD_Info", "Please wait to sdk init.");
            if (showListener != null) {
                showListener.onShowFailed(-10, "Wait to sdk init completed.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-10, "Wait to sdk init completed.");
            }
            return false;
        }
        if (!isAdEnabled()) {
            AdLog.error("GAD_Info", "Ad switch was closed.");
            if (showListener != null) {
                showListener.onShowFailed(-40, "Ad switch was closed.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-40, "Ad switch was closed.");
            }
            return false;
        }
        if (context == null) {
            AdLog.error("GAD_Info", "Context or Activity must be not null.");
            if (showListener != null) {
                showListener.onShowFailed(-30, "Param must be not null.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Param must be not null.");
            }
            return false;
        }
        // Unlike isMainThread, this compares the current thread's looper with the main looper.
        boolean isUiThread = Looper.getMainLooper() == Looper.myLooper();
        if (!isUiThread) {
            AdLog.error("GAD_Info", "You must call it in main thread.");
            if (showListener != null) {
                showListener.onShowFailed(-20, "Must be called on the main UI thread!");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-20, "Must be called on the main UI thread!");
            }
            return false;
        }
        return true;
    }

    /**
     * Callback that dispatchInstance passes the shared instance to.
     */
    interface ManagerCallback {
        void accept(GameAdManager gameAdManager);
    }
}
