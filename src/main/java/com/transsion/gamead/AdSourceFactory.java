/*
 * Builds the ad objects the manager shows, choosing each implementation the first time it is
 * requested and handing the same object back afterwards. The process-wide getters check their
 * static field without locking and take a per-type lock only to build. The per-activity getters
 * read the holder from ActivityLifecycleObserver and re-check it under the lock before building,
 * so callers racing on one activity get a single instance. The banner object and the banner view
 * share bannerLock. Apart from getFloatAd, any getter can return null when nothing was built.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.ActivityAdLoader;
import com.transsion.gamead.impl.BannerAdApi;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.InterstitialShowApi;
import com.transsion.gamead.impl.NativeAdApi;
import com.transsion.gamead.impl.RewardShowApi;
import com.transsion.gamead.impl.admob.AdmobAppOpenAd;
import com.transsion.gamead.impl.admob.AdmobBannerAd;
import com.transsion.gamead.impl.admob.AdmobBannerAd2;
import com.transsion.gamead.impl.admob.AdmobInterstitialAd;
import com.transsion.gamead.impl.admob.AdmobNativeAd;
import com.transsion.gamead.impl.admob.AdmobRewardAd2;
import com.transsion.gamead.impl.hs.HisavanaInterstitialAd;
import com.transsion.gamead.impl.hs.HsAppOpenAd;
import com.transsion.gamead.impl.hs.HsBannerManager;
import com.transsion.gamead.impl.hs.HsInlineBanner;
import com.transsion.gamead.impl.hs.HsNativeAd;
import com.transsion.gamead.impl.hs.HsRewardedAd;
import com.transsion.gamead.impl.topon.TopOnAppOpenAd;
import com.transsion.gamead.impl.topon.TopOnBannerAd;
import com.transsion.gamead.impl.topon.TopOnBannerAd2;
import com.transsion.gamead.impl.topon.TopOnInterstitialAd;
import com.transsion.gamead.impl.topon.TopOnNativeAd;
import com.transsion.gamead.impl.topon.TopOnRewardedAd;
import com.transsion.gamead.proguard.AdEventListener;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.GameFloatAd;
import com.transsion.gamecore.track.TrackerHelper;

/**
 * Picks the ad provider from AdConfigHelper.getAdSource(): 2 uses the admob classes, 3 the topon
 * classes, and 1 the hs classes. Any other value builds nothing, and the getter returns null.
 * Reward, interstitial, app open and native ads are cached once per process in static fields.
 * Banner and float ads are cached per activity in its ActivityComponents.
 */
public class AdSourceFactory {
    /**
     * Written only inside the matching lock but read without it. Nothing in this class resets
     * them, so the first implementation chosen stays for the life of the process.
     */
    static RewardShowApi rewardAd;
    static InterstitialShowApi interstitialAd;
    static ActivityAdLoader appOpenAd;
    static NativeAdApi nativeAd;

    private static final Object rewardLock = new Object();
    private static final Object floatLock = new Object();
    private static final Object interstitialLock = new Object();
    private static final Object appOpenLock = new Object();
    private static final Object bannerLock = new Object();
    private static final Object nativeLock = new Object();

    public static RewardShowApi getRewardAd(Activity activity) {
        if (rewardAd == null) {
            synchronized (rewardLock) {
                int adSource = AdConfigHelper.getAdSource();
                // The config is read on a call that finds the field null. The activity given on
                // that call goes into the builder, and the activity passed on later calls is
                // ignored. An unrecognised source leaves the field null, so the next call reads
                // the config again.
                if (adSource == 2) {
                    rewardAd = new AdmobRewardAd2.Builder(activity)
                            .build();
                } else if (adSource == 3) {
                    rewardAd = new TopOnRewardedAd.Builder(activity)
                            .build();
                } else if (adSource == 1) {
                    rewardAd = new HsRewardedAd.Builder(activity)
                            .build();
                }
            }
        }
        return rewardAd;
    }

    public static InterstitialShowApi getInterstitialAd(Activity activity) {
        if (interstitialAd == null) {
            synchronized (interstitialLock) {
                int adSource = AdConfigHelper.getAdSource();
                if (adSource == 2) {
                    interstitialAd = new AdmobInterstitialAd.Builder(activity)
                            .build();
                } else if (adSource == 3) {
                    interstitialAd = new TopOnInterstitialAd.Builder(activity)
                            .build();
                } else if (adSource == 1) {
                    // The hs interstitial logs its steps when the app is debuggable or VERBOSE
                    // logging is on for GameInterstitialAd.
                    interstitialAd = new HisavanaInterstitialAd.HisavanaInterstitialAdBuilder(activity)
                            .setDebugEnabled(AdInitializer.get().debuggable || Log.isLoggable("GameInterstitialAd", Log.VERBOSE))
                            .build();
                }
            }
        }
        return interstitialAd;
    }

    public static ActivityAdLoader getAppOpenAd() {
        // Logged on every call, including those that return the cached instance.
        Log.d("GameSDK","getAppOpen");
        if (appOpenAd == null) {
            synchronized (appOpenLock) {
                int adSource = AdConfigHelper.getAdSource();
                if (adSource == 2) {
                    appOpenAd = new AdmobAppOpenAd();
                } else if (adSource == 3) {
                    appOpenAd = new TopOnAppOpenAd();
                } else if (adSource == 1) {
                    appOpenAd = new HsAppOpenAd();
                }
            }
        }
        return appOpenAd;
    }

    public static NativeAdApi getNativeAd() {
        if (nativeAd == null) {
            synchronized (nativeLock) {
                // Same build-once pattern as getAppOpenAd; no activity is needed to construct
                // these.
                int adSource = AdConfigHelper.getAdSource();
                if (adSource == 2) {
                    nativeAd = new AdmobNativeAd();
                } else if (adSource == 3) {
                    nativeAd = new TopOnNativeAd();
                } else if (adSource == 1) {
                    nativeAd = new HsNativeAd();
                }
            }
        }
        return nativeAd;
    }

    public static BannerAdApi getBannerAd(Activity activity, ViewGroup.LayoutParams params) {
        // The holder belongs to the given activity, so each activity keeps its own banner object.
        ActivityLifecycleObserver.ActivityComponents holder = ActivityLifecycleObserver.getActivityComponents(activity);
        BannerAdApi gameBannerAd = holder.activityAd;
        // With null params a banner can only be returned if one was already built. The builder is
        // skipped and the holder is left untouched, so a later call with real params can still
        // create it. When a banner exists, params are ignored entirely.
        boolean paramsMissing = (params == null);
        if (gameBannerAd == null) {
            synchronized (bannerLock) {
                // Re-read under bannerLock so that two threads that both saw null build only one
                // banner.
                gameBannerAd = holder.activityAd;
                if (gameBannerAd == null && !paramsMissing) {
                    int adSource = AdConfigHelper.getAdSource();
                    if (adSource == 2) {
                        gameBannerAd = new AdmobBannerAd.Builder(activity, params).build();
                    } else if (adSource == 3) {
                        gameBannerAd = new TopOnBannerAd.Builder(activity, params).build();
                    } else if (adSource == 1) {
                        gameBannerAd = new HsBannerManager.Builder(activity, params).setDebug(AdInitializer.get().debuggable || Log.isLoggable("GameBannerAd", Log.VERBOSE)).build();
                    }
                    if (Log.isLoggable("GameBannerAd", Log.VERBOSE)) {
                        Log.v("GameBannerAd", "AdLIfecycleHelper getBannerAd()-> adSource = " + adSource + " , gameBannerAd = "+ gameBannerAd);
                    }
                    // Stored even when the source is unrecognised; null is then written, and the
                    // next call with params tries again.
                    holder.activityAd = gameBannerAd;
                }
            }
        }
        return gameBannerAd;
    }

    public static BannerAdView getBannerView(Activity activity, GameAdBannerListener listener) {
        // Banner views are created only after SDK init. Before that, the listener gets code -10
        // and null is returned without touching the holder.
        if (!AdConfigHelper.sdkInitComplete) {
            AdLog.error("GAD_Banner", "Can not get banner view before sdk init complete.");
            if (listener != null) {
                listener.onAdFailedToLoad(-10, "You need to wait to sdk init complete before get banner view!");
            }
            return null;
        }

        ActivityLifecycleObserver.ActivityComponents holder = ActivityLifecycleObserver.getActivityComponents(activity);
        BannerAdView bannerView = holder.bannerView;
        if (bannerView == null) {
            synchronized (bannerLock) {
                // Same re-check under bannerLock as getBannerAd, guarding the holder's view slot.
                bannerView = holder.bannerView;
                if (bannerView == null) {
                    int adSource = AdConfigHelper.getAdSource();
                    if (adSource == 2) {
                        AdLog.debug("GAD_Banner", "Create new banner view by admob.");
                        bannerView = new BannerAdView(activity, new AdmobBannerAd2(), activity);
                    } else if (adSource == 3) {
                        AdLog.debug("GAD_Banner", "Create new banner view by top on.");
                        bannerView = new BannerAdView(activity, new TopOnBannerAd2(), activity);
                    } else if (adSource == 1) {
                        AdLog.debug("GAD_Banner", "Create new banner view by hs.");
                        bannerView = new BannerAdView(activity, new HsInlineBanner(), activity);
                    }
                    // Null is stored for an unrecognised source, so a later call tries to build
                    // again.
                    holder.bannerView = bannerView;
                }
            }
        }
        // The listener is attached on every call, including when the cached view is returned, so
        // the most recent caller's listener is the one set last.
        if (bannerView != null) {
            bannerView.setListener(listener);
        }
        return bannerView;
    }

    public static GameFloatAd getFloatAd(Activity activity, ViewGroup.LayoutParams params) {
        ActivityLifecycleObserver.ActivityComponents holder = ActivityLifecycleObserver.getActivityComponents(activity);
        GameFloatAd gameFloatAd = holder.floatAd;
        if (gameFloatAd == null) {
            synchronized (floatLock) {
                gameFloatAd = holder.floatAd;
                if (gameFloatAd == null) {
                    // Cached only if the new object's activity field is non-null. Otherwise the
                    // object is still returned, but the next call constructs another.
                    gameFloatAd = new GameFloatAd(activity, params, TrackerHelper.getTracker(AdEventListener.class));
                    if (gameFloatAd.activity != null) {
                        holder.floatAd = gameFloatAd;
                    }
                }
            }
        } else {
            // A cached float ad is not rebuilt. The first call hands params to the constructor,
            // and every later call passes them to setupContainer on the existing object.
            gameFloatAd.setupContainer(params);
        }
        return gameFloatAd;
    }
}
