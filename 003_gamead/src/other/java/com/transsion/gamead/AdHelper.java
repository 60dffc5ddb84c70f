/*
 * Exposes static entry points for loading, showing and closing reward, interstitial, banner,
 * float, native and app-open ads. Every method except enableAppOpen hands a lambda to
 * AdManager.withInstance, and the work then runs against the manager that lambda receives.
 * enableAppOpen writes a flag on the AdInitializer singleton directly. App-open showing and native
 * loading move their work onto SingleThreadPoolUtil. App open also shares a one-slot activity
 * array between application lifecycle callbacks and a background task.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamecore.util.SingleThreadPoolUtil;

/**
 * Ad show facility
 */
public final class AdHelper
{
    public static void loadReward(Activity activityContext, GameAdLoadListener adLoadListener) {
        AdManager.withInstance(manager ->
                manager.loadRewardAd(activityContext, adLoadListener));
    }

    public static void showReward(Activity activityContext, GameAdRewardShowListener adShowListener) {
        AdManager.withInstance(manager ->
                manager.showRewardAdWithListener(activityContext, adShowListener));
    }

    /**
     * The show listener is handed to the load call, so the same listener follows both the load and
     * the show rather than a separate load listener.
     */
    public static void showRewardWhenLoaded(Activity activityContext, GameAdRewardShowListener adShowListener) {
        AdManager.withInstance(manager ->
                manager.loadRewardAdWithListener(activityContext, adShowListener));
    }

    public static void showBanner(Activity activityContext, ViewGroup.LayoutParams layoutParams, GameAdBannerListener adBannerListener) {
        AdManager.withInstance(manager ->
                manager.loadBannerAd(activityContext, layoutParams, adBannerListener));
    }

    public static void loadInterstitial(Activity activityContext, GameAdLoadListener adLoadListener) {
        AdManager.withInstance(manager ->
                manager.loadInterstitialAd(activityContext, adLoadListener));
    }

    public static void showInterstitial(Activity activityContext, GameAdShowListener adShowListener) {
        AdManager.withInstance(manager ->
                manager.showInterstitialAd(activityContext, adShowListener));
    }

    public static void showAppOpen(int maxLoadToShowSeconds, GameAdLoadListener adLoadListener)
    {
        // The callbacks and the pooled task receive the same array reference, so an activity
        // stored in its single slot by one is readable by the other.
        AdManager.withInstance(manager -> {
            // Holds the activity captured by the lifecycle callbacks for the app open ad
            Activity[] activityHolder = new Activity[1];
            // Registration happens on the calling thread before the task is queued, so the
            // callbacks are already in place when the task starts; the callbacks are never
            // unregistered here.
            AdInitializer.get().application.registerActivityLifecycleCallbacks(
                    new AppOpenActivityCallbacks(manager, activityHolder));
            // maxLoadToShowSeconds and the load listener are passed to the task unchanged; any
            // timing limit is applied inside AppOpenShowTask.
            SingleThreadPoolUtil.execute(
                    new AppOpenShowTask(manager, activityHolder, maxLoadToShowSeconds, adLoadListener));
        });
    }

    public static void loadNative(GameAdLoadListener adLoadListener) {
        // submit is used instead of execute, but the returned handle is discarded, so the caller
        // gets no way to wait on or cancel the native load.
        AdManager.withInstance(manager ->
                SingleThreadPoolUtil.submit(new NativeAdLoadTask(manager, adLoadListener)));
    }

    public static void showInterstitialWhenLoaded(Activity activityContext, GameAdShowListener adShowListener) {
        AdManager.withInstance(manager ->
                manager.showRewardAd(activityContext, adShowListener));
    }

    public static void closeBanner(Activity activityContext) {
        AdManager.withInstance(manager ->
                manager.dismissBanner(activityContext));
    }

    public static void loadFloat(Activity activityContext, GameAdLoadListener listener) {
        // The middle argument is passed as null, so float loading is started without any layout
        // parameters.
        AdManager.withInstance(manager -> manager.loadFloatAd(activityContext, null, listener));
    }

    public static void showFloat(Activity activityContext, ViewGroup.LayoutParams layoutParams, GameAdShowListener adShowListener) {
        // This overload always requests float type 1 and uses the caller's layout params as given.
        AdManager.withInstance(manager ->
                manager.showFloatOfType(activityContext, 1, layoutParams, adShowListener));
    }

    public static void showFloat(Activity activityContext, int type, double leftPercent, double bottomPercent, GameAdShowListener adShowListener) {
        AdManager.withInstance(manager -> {
            // Wrap-content params pinned to the bottom; margins are fractions of the screen, e.g.
            // heightPixels 2400 with bottomPercent 0.1 gives bottomMargin 240, and widthPixels
            // 1080 with leftPercent 0.25 gives a start margin of 270 (the int cast truncates).
            ViewGroup.LayoutParams floatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams)floatParams).gravity = Gravity.BOTTOM;
            DisplayMetrics m = new DisplayMetrics();
            Activity tempact = activityContext;
            // Sizes come from the activity's default display, so the percentages are taken against
            // that display's pixel dimensions.
            tempact.getWindowManager().getDefaultDisplay().getMetrics(m);
            Resources r = tempact.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            ((FrameLayout.LayoutParams)floatParams).bottomMargin = (int)(m.heightPixels * bottomPercent);
            ((FrameLayout.LayoutParams)floatParams).setMarginStart((int)(m.widthPixels * leftPercent));
            // The caller's type is forwarded unchanged, unlike the other overload, which fixes it
            // at 1.
            manager.showFloatOfType(activityContext, type, floatParams, adShowListener);

        });
    }

    public static void closeFloat(Activity activityContext) {
        AdManager.withInstance(manager ->
                manager.destroyFloatAd(activityContext));
    }

    public static void showFloatWhenLoaded(Activity activityContext, ViewGroup.LayoutParams layoutParams, GameAdShowListener adShowListener) {
        AdManager.withInstance(manager ->
                manager.showFloatAdDefault(activityContext, layoutParams, adShowListener));
    }

    public static void showNative(GameNativeAdView adNativeView, GameNativeAdViewBinder binder, GameAdShowListener adShowListener) {
        AdManager.withInstance(manager ->
                manager.showNativeAd(adNativeView, binder, adShowListener));
    }

    public static void closeNative() {
        AdManager.withInstance(manager ->
                manager.destroyNativeAd());
    }

    public static void enableAppOpen(boolean enable) {
        // Only the flag on the initializer is set; no manager is obtained and nothing is loaded or
        // shown here.
        AdInitializer.get().enabled = enable;
    }
}
