/*
 * Static entry point through which a game loads, shows and destroys reward, interstitial, app
 * open, native, banner and float ads. Most methods wrap their work in a
 * GameAdManager.ManagerCallback and hand it to GameAdManager.dispatchInstance, so the manager and
 * the ad implementations are touched only once accept is invoked with a manager. These dispatching
 * methods all return void, and any result comes back through the caller's listener. The readiness
 * checks and getBannerView instead call GameAdManager.getInstance() directly and answer at once,
 * and enableAppOpen writes a flag on AdInitializer without going through the manager. App open and
 * native loads are handed on to SingleThreadPoolUtil as tasks.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.impl.AdImplManager;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.InterstitialAdApi;
import com.transsion.gamead.impl.InterstitialAdBase;
import com.transsion.gamead.impl.RewardAdApi;
import com.transsion.gamead.impl.RewardAdBase;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.policy.activity.ActivityStartManager;
import com.transsion.gamead.policy.activity.CPActivityInterface;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.FloatAdManager;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

/**
 * 广告SDK集成获取及操作入口
 */
public final class AdHelper {
    /**
     * 加载激励型视频广告
     *
     * @param context  context
     * @param listener 广告加载结果回调
     */
    public static void loadReward(Context context, final GameAdLoadListener listener) {
        // Nothing here waits for the load: the call only hands the callback to dispatchInstance,
        // and success or failure reaches the caller solely through listener.
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.loadReward(context, listener);
            }
        });
    }

    /**
     * 显示激励型视频广告
     *
     * @param activity 当前页面
     * @param listener 展示结果监听
     */
    public static void showReward(final Activity activity, final GameAdRewardShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                // Goes straight to manager.showReward, while showRewardWhenLoaded calls
                // showRewardChecked instead, so the entry point the caller picks decides which
                // manager path runs.
                manager.showReward(activity, listener);
            }
        });
    }

    /**
     * 销毁激励型视频资源
     */
    public static void destroyReward() {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                AdLog.debug("GAD_Reward", "User request to destroy reward.");
                RewardAdApi rewardAd;
                // getRewardImpl is read once. When nothing is held yet, the request only logs.
                // When something is held, the cast requires it to be a RewardAdBase, otherwise a
                // ClassCastException is thrown inside the callback.
                if ((rewardAd = AdImplManager.getInstance().getRewardImpl()) != null) {
                    ((RewardAdBase) rewardAd).destroy();
                }
            }
        });
    }

    /**
     * 等待自动请求的广告完毕后展示激励型视频
     *
     * @param activity 当前页面
     * @param listener 结果回调，主要是成功展示还是失败
     */
    public static void showRewardWhenLoaded(final Activity activity, final GameAdRewardShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.showRewardChecked(activity, listener);
            }
        });
    }

    /**
     * 自行配置banner视图组件的尺寸
     *
     * @param activity 当前页面
     * @param params   banner组件的尺寸声明
     * @param listener 展示结果回调
     */
    @Deprecated
    public static void showBanner(final Activity activity, final ViewGroup.LayoutParams params, final GameAdBannerListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                // The isLoggable check keeps the VERBOSE message from being logged unless that
                // level is enabled for the GameBannerAd tag.
                if (Log.isLoggable("GameBannerAd", Log.VERBOSE)) {
                    Log.v("GameBannerAd", "AdHelper showBanner initReady()-> ");
                }
                manager.showBanner(activity, params, listener);
            }
        });
    }

    /**
     * 获取banner广告对应的layout
     *
     * @param activity 当前页面
     */
    @Deprecated
    public static BannerAdView getBannerView(Activity activity, GameAdBannerListener listener) {
        // Unlike the dispatching methods, this calls GameAdManager.getInstance() directly and
        // returns its result to the caller at once, on whatever thread calls it.
        return GameAdManager.getInstance().getBannerView(activity, listener);
    }

    /**
     * 创建一个banner广告对象
     *
     * @param activity 当前页面
     */
    public static TGBannerView newInstanceTGBannerView(Activity activity) {
        // Only constructs the view with the activity; no load is started and GameAdManager is not
        // involved.
        return new TGBannerView(activity);
    }

    /**
     * 加载插屏广告，加载完成后请使用方法 {@link #showInterstitial(Activity, GameAdShowListener)} or {@link #showInterstitialWhenLoaded(Activity, GameAdShowListener)} 展示
     *
     * @param context  上下文
     * @param listener 广告加载回调
     */
    public static void loadInterstitial(final Context context, final GameAdLoadListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.loadInterstitial(context, listener);
            }
        });
    }

    /**
     * 展示插屏广告
     *
     * @param activity 当前页面
     * @param listener 展示结果回调
     */
    public static void showInterstitial(final Activity activity, final GameAdShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.showInterstitial(activity, listener);
            }
        });
    }

    /**
     * 此插屏广告是否已经准备好展示
     *
     * @return true表示可以显示，false表示不能显示
     */
    public static boolean isInterstitialReady() {
        // Answered synchronously from the current manager instance rather than through
        // dispatchInstance. The value reflects the state at the moment of the call and can change
        // right after.
        return GameAdManager.getInstance().isInterstitialReady();
    }

    /**
     * 激励视频广告当前展示是否已经加载好，可以开始播放
     *
     * @return true表示可以展示，false表示还在加载或加载失败
     */
    public static boolean isRewardReady() {
        // Same synchronous read as isInterstitialReady, for the reward slot.
        return GameAdManager.getInstance().isRewardReady();
    }

    /**
     * 销毁插屏广告资源
     */
    public static void destroyInterstitial() {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                InterstitialAdApi interstitialAd;
                // Mirrors destroyReward. If AdImplManager holds no interstitial implementation,
                // nothing happens, and a held one must be an InterstitialAdBase for the cast to
                // succeed.
                if ((interstitialAd = AdImplManager.getInstance().getInterstitialImpl()) != null) {
                    ((InterstitialAdBase) interstitialAd).destroy();
                }
            }
        });
    }

    /**
     * 加载并展示开屏广告
     *
     * @param maxLoadTime 超时时间
     * @param listener    加载结果回调
     */
    public static void showAppOpen(final int maxLoadTime, final GameAdLoadListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                AdLog.debug("GAD_Open", "User request load open ad , the max load time = " + maxLoadTime);
                // One-slot array shared by the lifecycle callbacks and the load task. It starts
                // holding null, and the task reads element 0 only when its posted step runs, so it
                // uses whatever is stored there at that moment.
                Activity[] activities = new Activity[1];
                // The callbacks are registered on the application before the task is queued, so
                // they are already in place when the load task first runs.
                AdInitializer.get().application.registerActivityLifecycleCallbacks(new AppOpenActivityCallbacks(manager, activities));
                // maxLoadTime goes unchanged through AppOpenLoadTask to loadWithActivity; no unit
                // conversion or range check happens on this side.
                SingleThreadPoolUtil.execute(new AppOpenLoadTask(manager, activities, maxLoadTime, listener));
            }
        });
    }

    /**
     * 在广告位加载广告
     *
     * @param listener 广告加载回调
     */
    public static void loadNative(final GameAdLoadListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                AdLog.debug("GAD_Native", "User request to load native.");
                // Only the queuing happens here. The enabled check and the choice of provider
                // happen inside NativeLoadTask on the pool thread.
                SingleThreadPoolUtil.submit(new NativeLoadTask(manager, listener));
            }
        });
    }

    /**
     * 等待广告满足显示条件后展示插屏广告
     *
     * @param activity 当前页面
     * @param listener 展示结果回调
     */
    public static void showInterstitialWhenLoaded(final Activity activity, final GameAdShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.showInterstitialWhenLoaded(activity, listener);
            }
        });
    }

    /**
     * 手动关闭banner
     *
     * @param activity 当前页面
     */
    @Deprecated
    public static void closeBanner(final Activity activity) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.closeBanner(activity);
            }
        });
    }

    /**
     * 加载浮标广告，加载完成后可以使用 {@link #showFloatWhenLoaded(Activity, ViewGroup.LayoutParams, GameAdShowListener)} or {@link #showFloat(Activity, ViewGroup.LayoutParams, GameAdShowListener)} 展示
     *
     * @param activity 当前页面
     * @param listener 加载结果回调
     */
    public static void loadFloat(final Activity activity, final GameAdLoadListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                // The manager's middle argument is given as null here, so only the activity and
                // listener reach the load.
                manager.loadFloat(activity, null, listener);
            }
        });
    }

    /**
     * 展示浮标广告
     *
     * @param activity 当前页面
     * @param params   广告定位参数
     * @param listener 展示结果回调
     */
    public static void showFloat(final Activity activity, final ViewGroup.LayoutParams params, final GameAdShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                // This overload always asks showFloatOfType for type 1 and passes the caller's
                // params through unchanged. The percentage overload lets the caller choose the
                // type.
                manager.showFloatOfType(activity, 1, params, listener);
            }
        });
    }

    /**
     * 展示浮标广告
     *
     * @param activity      当前页面
     * @param adType        浮标类型
     * @param widthPercent  距左侧的距离占屏幕宽度的比例
     * @param heightPercent 距底部的距离占屏幕高度的比例
     * @param listener      展示结果回调
     */
    public static void showFloat(final Activity activity, int adType,double widthPercent, double heightPercent, final GameAdShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                FloatAdManager floatAdManager = FloatAdManager.getInstance();
                // Checked before any layout work. When FloatAdManager has no next ad, the
                // listener, if present, receives ERROR_CODE_NOT_READY and the manager is never
                // called.
                if (floatAdManager.getNextAd() == null ) {
                    AdLog.error("GAD_Float", "Can not show float ad this time due to resource was not ready.");

                    if (listener != null) {
                        listener.onShowFailed(IAdCallback.ERROR_CODE_NOT_READY, "not ready");
                    }
                    return;
                }
                // WRAP_CONTENT in both directions, so only the margins and gravity set below
                // decide where the float sits.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                params.gravity = Gravity.BOTTOM;
                activity.getResources().getDisplayMetrics();
                // Margins are fractions of the display size, measured from the bottom and start
                // edges. On a 1080x2400 display, widthPercent 0.1 and heightPercent 0.05 give
                // marginStart (int)(1080*0.1)=108 and bottomMargin (int)(2400*0.05)=120, the casts
                // truncating toward zero. Start follows layout direction, so in a right-to-left
                // layout the horizontal margin applies from the right.
                params.bottomMargin = (int) (dm.heightPixels * heightPercent);
                params.setMarginStart((int) (dm.widthPixels * widthPercent));
                manager.showFloatOfType(activity, adType, params, listener);
            }
        });
    }

    /**
     * 关闭浮标
     *
     * @param activity 当前页面
     */
    public static void closeFloat(final Activity activity) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.closeFloat(activity);
            }
        });
    }

    /**
     * 等待满足条件时显示浮标广告
     *
     * @param activity 当前页面
     * @param params   浮标广告位置参数
     * @param listener 展示结果回调
     */
    public static void showFloatWhenLoaded(final Activity activity, final ViewGroup.LayoutParams params, final GameAdShowListener listener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                // Routed to showFloatDefault, whereas showFloat goes to showFloatOfType with an
                // explicit type.
                manager.showFloatDefault(activity, params, listener);
            }
        });
    }

    /**
     * 在广告位显示广告
     *
     * @param adView         广告位
     * @param binder         广告视图模板
     * @param adShowListener 展示结果回调
     */
    public static void showNative(final GameNativeAdView adView, final GameNativeAdViewBinder binder, final GameAdShowListener adShowListener) {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.showNative(adView, binder, adShowListener);
            }
        });
    }

    /**
     * 关闭广告位
     */
    public static void closeNative() {
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                manager.closeNative();
            }
        });
    }

    /**
     * 是否启用开屏广告
     *
     * @param enabled true表示启用
     */
    public static void enableAppOpen(boolean enabled) {
        // Set synchronously on the AdInitializer singleton, outside dispatchInstance, so it
        // applies even before the manager is available to any callback.
        AdInitializer.get().appOpenEnabled = enabled;
    }

    /**
     * 监听Activity的启动
     *
     * @param listener 启动监听
     */
    public static void listenerActivityStart(final CPActivityInterface.StartActivityInterface listener) {
        // ActivityStartManager.getActivityInterface() is cast to ActivityStartManager, so the
        // registered interface must be that class, or the cast throws inside the callback.
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                ((ActivityStartManager) ActivityStartManager.getActivityInterface()).listenerActivityStart(listener);
            }
        });
    }

    /**
     * 标记要监听的Activity已经结束了
     *
     * @param activityName Activity名称
     * @param cpState      {@link CPActivityInterface}
     */
    public static void endActivity(final String activityName, final int cpState) {
        // Same cast as listenerActivityStart; cpState is passed through untouched to endActivity.
        GameAdManager.dispatchInstance(new GameAdManager.ManagerCallback() {
            @Override
            public void accept(GameAdManager manager) {
                ((ActivityStartManager) ActivityStartManager.getActivityInterface()).endActivity(activityName, cpState);
            }
        });
    }
}
