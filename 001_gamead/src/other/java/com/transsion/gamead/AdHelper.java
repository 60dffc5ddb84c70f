/*
 * Static entry points for the app to load, show, query and destroy ads: interstitial, reward,
 * reward interstitial, native and app-open. Most load and show calls are wrapped in task objects
 * and handed to GameAdManager.dispatch, while the ready queries check AdInitializer.isInitialized
 * and the ad switch first and then ask the implementation returned by AdProviderFactory.INSTANCE.
 * Interstitial methods also share GameAdManager.loadState and the offline-ad state in
 * SharedHelperHolder.shared. App-open methods share the listeners and ad object held by
 * OpenAppAdManager, so a listener passed to one call is reused by later calls that pass null.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.policy.PrivacyActivity;
import com.transsion.gamead.policy.activity.ActivityStateManager;
import com.transsion.gamead.policy.activity.CPActivityInterface;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.BaseRewardController;
import com.transsion.gamead.proguard.DeepLinkParams;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.InterstitialAdBase;
import com.transsion.gamead.proguard.NetworkChangeReceiver;
import com.transsion.gamead.proguard.OfflineAdManager;
import com.transsion.gamead.proguard.OfflineAdState;
import com.transsion.gamead.proguard.OpenAppAdBase;
import com.transsion.gamead.proguard.RewardInterstitialLoader;
import com.transsion.gamead.proguard.SharedHelperHolder;
import com.transsion.gamead.proguard.TransientState;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.concurrent.Future;

/**
 * 获取广告的入口
 */
public final class AdHelper {

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getVersionName() {
        // Hard-coded literal; it does not read BuildConfig.SDK_VERSION_NAME, which holds the same
        // text.
        return "6.9.0.0";
    }

    /**
     * 打开隐私协议页面
     *
     * @param context Context
     */
    public static void openPrivacy(Context context) {
        GameAdLog.info("GAD_Privacy", "User request open privacy page.");
        if (context != null) {
            Intent intent = new Intent(context, PrivacyActivity.class);
            // NEW_TASK is needed because the caller may pass a non-Activity context such as the
            // Application, and Android rejects startActivity from such a context without this
            // flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // A null context is only logged; the caller gets no exception or callback.
            GameAdLog.error("GAD_Privacy", "Param is null while open privacy page.");
        }
    }

    /**
     * 创建bannerView 加载广告
     *
     * @param context activity
     * @return TGBannerView
     */
    public static TGBannerView newInstanceTGBannerView(Activity context) {
        // Builds the banner directly, with no init, switch or precondition check at this point.
        return new TGBannerView(context);
    }

    /**
     * 加载插屏广告
     *
     * @param context  activity
     * @param listener 广告加载状态
     */
    public static void loadInterstitial(Context context, GameAdLoadListener listener) {
        // The listener is stored on the manager before any check, so it replaces the previous one
        // even when the load is later skipped.
        GameAdManager.getInstance().loadListener = listener;
        // When the config is ready, the precondition check is skipped. Both outer branches then
        // make the same choice: GameAdManager.load while AdConfigHelper.initialized is false,
        // otherwise a direct load on the provider's interstitial implementation.
        if (AdConfigHelper.configReady) {
            GameAdLog.debug("GAD_Interstitial", "Preload interstitial.");
            if (!AdConfigHelper.initialized) {
                GameAdManager.load(context, listener);
            } else {
                /*没有离线广告*/
                GameAdLog.warn("GAD_Interstitial", "No offline ad,request online ad");
                InterstitialAdBase impl = AdProviderFactory.INSTANCE.getInterstitialAd();
                // With no implementation, nothing is loaded and this method does not notify the
                // listener.
                if (impl != null) {
                    impl.loadAd(context, listener);
                }
            }
        } else {
            GameAdLog.debug("GAD_Interstitial", "User request load interstitial.");
            // When the config is not ready, loading goes ahead only if checkPreconditions returns
            // true; on false this method does nothing further.
            if (GameAdManager.checkPreconditions(context, null, listener, 1, 1)) {
                if (!AdConfigHelper.initialized) {
                    GameAdManager.load(context, listener);
                } else {
                    /*没有离线广告*/
                    GameAdLog.warn("GAD_Interstitial", "No offline ad,request online ad");
                    InterstitialAdBase impl = AdProviderFactory.INSTANCE.getInterstitialAd();
                    if (impl != null) {
                        impl.loadAd(context, listener);
                    }
                }
            }
        }
    }

    /**
     * 展示插屏广告
     *
     * @param context  activity
     * @param listener 广告展示状态
     */
    public static void showInterstitial(Activity context, GameAdShowListener listener) {
        // Show runs as a dispatched task, so the result reaches the caller only through the
        // listener.
        GameAdManager.dispatch(new InterstitialShowTask(context, listener));
    }

    /**
     * 查询是否有插屏可以展示
     *
     * @return true 有 false 没有
     */
    public static boolean isInterstitialReady() {
        // The manager instance is fetched and discarded before any SDK state is read, as in the
        // other query and destroy methods here.
        GameAdManager.getInstance();
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Interstitial", "Please wait to sdk init.");
            return false;
        }
        if (!GameAdManager.isAdSwitchOpen()) {
            GameAdLog.error("GAD_Interstitial", "Ad switch was closed.");
            return false;
        }

        // Once the config is initialized, an interstitial counts as ready if either the online
        // implementation has an ad or the shared offline state flags an offline ad.
        if (AdConfigHelper.initialized) {// config ready后可以查询是否有离线广告
            InterstitialAdBase impl = AdProviderFactory.INSTANCE.getInterstitialAd();
            if (impl != null) {
                return impl.isAdReady() || SharedHelperHolder.shared.state.hasOfflineAd;
            }
            GameAdLog.error("GAD_Interstitial", "Can not get interstitial impl object.");
            return false;
        } else {
            // With the config not yet initialized, a loadState other than 1 together with an
            // offline network state means only the online ad counts. Example: loadState 0, offline
            // true, hasOfflineAd true and isAdReady false gives false. Any other combination falls
            // through to the same rule as the initialized branch.
            if (GameAdManager.loadState != 1 && AdHolder.networkState.offline) {
                InterstitialAdBase impl = AdProviderFactory.INSTANCE.getInterstitialAd();
                if (impl != null) {
                    return impl.isAdReady();
                }
                GameAdLog.error("GAD_Interstitial", "Can not get interstitial impl object.");
                return false;
            } else {
                InterstitialAdBase impl = AdProviderFactory.INSTANCE.getInterstitialAd();
                if (impl != null) {
                    return impl.isAdReady() || SharedHelperHolder.shared.state.hasOfflineAd;
                }
                GameAdLog.error("GAD_Interstitial", "Can not get interstitial impl object.");
                return false;
            }
        }
    }

    /**
     * 销毁插屏广告
     */
    public static void destroyInterstitial() {
        GameAdManager.getInstance();
        // Destroy clears the online ad, resets loadState to 0 and then wipes the offline side, so
        // isInterstitialReady cannot keep reporting a cached offline ad afterwards.
        InterstitialAdBase impl = AdProviderFactory.INSTANCE.getInterstitialAd();
        if (impl != null) {
            impl.destroy();
        }
        GameAdManager.loadState = 0;
        OfflineAdManager offlineManager = SharedHelperHolder.shared;
        Future loadFuture = offlineManager.loadFuture;
        if (loadFuture != null) {
            // cancel(true) may interrupt a load already running. Clearing the field afterwards
            // means a second destroy finds nothing to cancel.
            loadFuture.cancel(true);
            offlineManager.loadFuture = null;
        }
        OfflineAdState offlineState = offlineManager.state;
        // Resetting the cache key, data and flag together keeps the offline state consistent, with
        // no key left pointing at missing data.
        offlineState.cacheKey = "";
        offlineState.cacheData = null;
        offlineState.hasOfflineAd = false;
    }


    /**
     * 加载激励广告
     *
     * @param context  activity
     * @param listener listener 激励广告加载状态监听
     */
    public static void loadReward(Context context, GameAdLoadListener listener) {
        // Reward loading is dispatched as a task, unlike loadInterstitial, which decides inline.
        GameAdManager.dispatch(new RewardLoadTask(context, listener));
    }

    /**
     * 展示激励广告
     *
     * @param context  展示广告的activity
     * @param listener 激励广告状态监听
     */
    public static void showReward(Activity context, GameAdRewardShowListener listener) {
        GameAdManager.dispatch(new RewardShowTask(context, listener));
    }

    /**
     * 查询当前是否有激励可以展示
     *
     * @return true 可以展示 false 不能展示
     */
    public static boolean isRewardReady() {
        GameAdManager.getInstance();
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Reward", "Please wait to sdk init.");
            return false;
        }
        if (!GameAdManager.isAdSwitchOpen()) {
            GameAdLog.error("GAD_Reward", "Ad switch was closed.");
            return false;
        }

        // Readiness comes only from the reward controller; no offline state is consulted for this
        // format.
        BaseRewardController base = AdProviderFactory.INSTANCE.getRewardAd();
        if (base != null) {
            return base.isReady();
        }
        GameAdLog.error("GAD_Reward", "Can not get reward impl object.");
        return false;
    }

    /**
     * 销毁激励广告
     */
    public static void destroyReward() {
        GameAdManager.getInstance();
        GameAdLog.debug("GAD_Reward", "User request to destroy reward.");
        BaseRewardController base = AdProviderFactory.INSTANCE.getRewardAd();
        if (base != null) {
            // release() is skipped when the factory returns no controller, and no error is logged
            // in that case.
            base.release();
        }
    }

    /**
     * load reward Interstitial
     *
     * @param context  activity
     * @param listener 加载结果
     */
    public static void loadRewardInterstitial(Context context, GameAdLoadListener listener) {
        GameAdManager.dispatch(new RewardInterstitialLoadTask(context, listener));
    }

    /**
     * show reward Interstitial
     *
     * @param context  展示广告的activity
     * @param listener 广告展示状态监听
     */
    public static void showRewardInterstitial(Activity context, GameAdRewardShowListener listener) {
        GameAdManager.dispatch(new RewardInterstitialShowTask(context, listener));

    }

    /**
     * @return true 可以展示 false 当前没有广告可展示
     */
    public static boolean isRewardInterstitialReady() {
        GameAdManager.getInstance();
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_RewardInterstitial", "Please wait to sdk init.");
            return false;
        }
        if (!GameAdManager.isAdSwitchOpen()) {
            GameAdLog.error("GAD_RewardInterstitial", "Ad switch was closed.");
            return false;
        }

        // A null implementation means this format is unavailable for the current source, so
        // readiness is reported as false.
        RewardInterstitialLoader impl = AdProviderFactory.INSTANCE.getRewardInterstitialAd();
        if (impl != null) {
            return impl.isAdValid();
        } else {
            GameAdLog.error("GAD_RewardInterstitial", "This ad is not support in this source.");
            return false;
        }
    }

    /**
     * 销毁RewardInterstitial 广告
     */
    public static void destroyRewardInterstitial() {
        GameAdManager.getInstance();
        GameAdLog.debug("GAD_RewardInterstitial", "User request to destroy reward interstitial.");
        RewardInterstitialLoader impl = AdProviderFactory.INSTANCE.getRewardInterstitialAd();
        if (impl != null) {
            impl.destroy();
        } else {
            GameAdLog.error("GAD_RewardInterstitial", "This ad is not support in this source.");
        }
    }

    /**
     * 预加载原生广告
     *
     * @param listener 广告加载状态
     */
    public static void loadNative(GameAdLoadListener listener) {
        GameAdManager.getInstance();
        GameAdLog.debug("GAD_Native", "User request to load native.");
        // Native loading goes straight to the single-thread pool rather than through
        // GameAdManager.dispatch, and no init or switch check is made here.
        SingleThreadPoolUtil.submit(new NativeLoadTask(listener));
    }

    /**
     * 展示原生广告
     */
    public static void showNative(GameNativeAdView gameNativeAdView, GameNativeAdViewBinder adViewBinder, GameAdShowListener listener) {
        // The view, the binder and the listener are all handed to the task; binding happens when
        // the dispatched task runs.
        GameAdManager.dispatch(new NativeShowTask(gameNativeAdView, adViewBinder, listener));

    }

    /**
     * 主动释放原生广告
     */
    public static void closeNative() {
        // Delegates to the manager instance; the other native calls never reach that instance
        // directly.
        GameAdManager.getInstance().closeNative();
    }

    /**
     * 销毁AppOpen广告
     */
    public static void destroyAppOpenAd() {
        OpenAppAdManager manager = OpenAppAdManager.getInstance();
        // The ad object is reset only if one exists. Both listeners are cleared either way, so a
        // later load or show that passes null has no listener to fall back on.
        if (manager.openAppAd != null) {
            manager.openAppAd.reset();
        }
        manager.loadListener = null;
        manager.showListener = null;
    }

    /**
     * 监听Activity启动
     */
    public static void listenerActivityStart(CPActivityInterface.StartActivityInterface listener) {
        GameAdManager.getInstance();
        ActivityStateManager.getInstance().listenerActivityStart(listener);
    }

    /**
     * 标记Activity结束
     */
    public static void endActivity(String activity, int code) {
        GameAdManager.getInstance();
        // The instance is fetched but unused; buildKey is called statically on the next line.
        ActivityStateManager.getInstance();
        // Stores the value 3 in encrypted preferences under the key ActivityStateManager builds
        // from the code and the activity name.
        EncryptSP.putInt(ActivityStateManager.buildKey(code, activity), 3);
    }

    /**
     * 上报外投deep_link事件
     *
     * @param bundle deep_link bundle
     */
    public static void reportDeepLink(Bundle bundle) {
        GameAdLog.info("GAD_DLink", "User request report deep link event by self.");
        // The event is reported now only when TransientState.sdkState is 10. Otherwise the bundle
        // is parked with deepLinkState 20 for reporting after init. Only one bundle is kept, so a
        // second call before init replaces the first.
        if (TransientState.sdkState == 10) {
            GameAdLog.info("GAD_DLink", "Report deeplink event now.");
            GameAnalytics.tracker(new DeepLinkParams(bundle).bundle);
            TransientState.deepLinkState = 10;
        } else {
            GameAdLog.info("GAD_DLink", "Sdk is not init yet, report deeplink event after init.");
            TransientState.deepLinkState = 20;
            TransientState.pendingBundle = bundle;
        }
    }

    /**
     * 加载AppOpen 广告
     *
     * @param context  加载广告的context
     * @param listener 加载结果回调
     */
    public static void loadAppOpenAd(Context context, OnOpenAppLoadListener listener) {
        OpenAppAdManager manager = OpenAppAdManager.getInstance();
        GameAdLog.debug("GAD_Open", "User request to load open ad .");
        // A null listener keeps whichever load listener was stored earlier, and the precondition
        // check uses that stored listener.
        if (listener != null) {
            manager.loadListener = listener;
        }
        if (manager.checkPreconditions(context, manager.loadListener, 1)) {
            OpenAppAdBase openAppAd = manager.openAppAd;
            // The context is replaced on every call, while the retry state is reset so pending
            // handler messages or retries from an earlier load cannot run alongside this one.
            openAppAd.context = context;
            openAppAd.handler.removeCallbacksAndMessages(null);
            openAppAd.state = 0;
            openAppAd.retryCount = 0;
            openAppAd.loading = false;
            // 网络变化时重新尝试加载
            if (openAppAd.networkReceiver == null) {
                openAppAd.networkReceiver = new NetworkChangeReceiver(openAppAd);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                filter.addAction("android.net.wifi.STATE_CHANGE");
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Registering on the application context ties the receiver to the app rather than
                // to the Activity or context the caller passed.
                openAppAd.context.getApplicationContext().registerReceiver(openAppAd.networkReceiver, filter);
            }
            // Every explicit load starts from step 0, since retryCount was just cleared.
            openAppAd.load(0);
        }
    }

    /**
     * 展示AppOpen 广告
     *
     * @param context  广告的activity
     * @param listener 展示结果回调
     */
    public static void showAppOpenAd(Activity context, OnOpenAppShowListener listener) {
        OpenAppAdManager manager = OpenAppAdManager.getInstance();
        if (listener != null) {
            // Same fallback as loadAppOpenAd: a null listener keeps the previously stored show
            // listener.
            manager.showListener = listener;
        }
        if (manager.checkPreconditions(context, manager.showListener, 2)) {
            manager.openAppAd.show(context);
        }
    }

    /**
     * 查询AppOpen 广告是否可以展示
     *
     * @return true 可以展示 false 不能
     */
    public static boolean isOpenAppAdReady() {
        OpenAppAdManager manager = OpenAppAdManager.getInstance();
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Open", "Please wait to sdk init.");
            manager.notifyError(-10, "Wait to sdk init completed.");
        } else if (SdkHolder.instance.totalSwitch && AdConfigHelper.getAdSwitch()) {
            OpenAppAdBase openAppAd = manager.openAppAd;
            if (openAppAd != null && openAppAd.isReady()) {
                return true;
            }
        } else {
            GameAdLog.error("GAD_Open", "Ad switch was closed.");
            manager.notifyError(-40, "Ad switch was closed.");
        }
        return false;
    }

}
