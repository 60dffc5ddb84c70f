/*
 * Static entry points for the ad SDK. Each init, load, show, close, destroy, config or privacy
 * call wraps its arguments in a task, hands it to ExecutorHolder.execute and returns at once, so
 * results arrive only through the listeners passed in. The ready checks and the version query
 * answer on the caller's thread through AdHelper. The class also keeps a static list of test
 * device ids and the banner view used by the visibility call.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.proguard.ExecutorHolder;

import java.util.ArrayList;

public class UtSupport {

    private static final String TAG = "GAD_Info";
    /**
     * Mutable static list that keeps ids in call order, duplicates included.
     */
    static final ArrayList<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceId) {
        // Null and zero-length ids are skipped.
        if (!TextUtils.isEmpty(deviceId)) {
            testDevices.add(deviceId);
        }
    }

    public static void init(Activity activity, String appId, boolean debug, boolean testMode) {
        Log.d(TAG, "Init game ad sdk from unity, the plugin version =1.1.0.0");
        ExecutorHolder.execute(new SdkInitTask(activity, appId, debug, testMode));
    }

    /**
     * Same as the four-argument init with testMode set to true.
     */
    public static void init(Activity activity, String appId, boolean debug) {
        init(activity, appId, debug, true);
    }

    public static void loadBanner(Activity activity, GameAdBannerListener bannerListener) {
        ExecutorHolder.execute(new BannerLoadTask(activity, bannerListener));
    }

    public static void closeBanner(Activity activity) {
        ExecutorHolder.execute(new BannerCloseTask(activity));
    }

    public static void destroyBanner(Activity activity) {
        ExecutorHolder.execute(new BannerDestroyTask(activity));
    }

    public static void configBanner(Activity activity, int marginLeft, int marginBottom, int width, int height, int position) {
        ExecutorHolder.execute(new BannerConfigTask(activity, marginLeft, marginBottom, width, height, position));
    }

    public static void setBannerVisibility(int visibility) {
        // Checked at call time: with no banner view yet, the request is dropped rather than queued
        // for later.
        if (mTGBannerView != null) {
            ExecutorHolder.execute(new BannerVisibilityTask(visibility));
        }
    }

    /**
     * Not assigned within this class; read by getTGBannerView and setBannerVisibility.
     */
    static TGBannerView mTGBannerView;

    public static TGBannerView getTGBannerView() {
        return mTGBannerView;
    }

    public static void loadInterstitial(Context context, GameAdLoadListener loadListener) {
        ExecutorHolder.execute(new InterstitialLoadTask(context, loadListener));
    }

    public static void showInterstitial(Activity activity, GameAdShowListener showListener) {
        ExecutorHolder.execute(new ShowInterstitialTask(activity, showListener));
    }

    public static boolean isInterstitialReady() {
        return AdHelper.isInterstitialReady();
    }

    public static void destroyInterstitial() {
        ExecutorHolder.execute(new DestroyInterstitialTask());
    }


    public static void loadReward(Context context, GameAdLoadListener loadListener) {
        ExecutorHolder.execute(new RewardLoadTask2(context, loadListener));
    }


    public static void showReward(Activity activity, GameAdRewardShowListener showListener) {
        ExecutorHolder.execute(new RewardShowTask2(activity, showListener));
    }

    public static boolean isRewardReady() {
        return AdHelper.isRewardReady();
    }

    public static void destroyReward() {
        ExecutorHolder.execute(new RewardDestroyTask());
    }


    public static void loadAppOpenAd(Context context, OnOpenAppLoadListener loadListener) {
        ExecutorHolder.execute(new AppOpenLoadTask(context, loadListener));
    }

    public static void showAppOpenAd(Activity activity, OnOpenAppShowListener showListener) {
        ExecutorHolder.execute(new AppOpenShowTask(activity, showListener));
    }

    public static boolean isOpenAppAdReady() {
        return AdHelper.isOpenAppAdReady();
    }

    public static void destroyAppOpenAd() {
        ExecutorHolder.execute(new AppOpenDestroyTask());
    }

    public static void openPrivacy(Activity activity) {
        ExecutorHolder.execute(new PrivacyOpenTask(activity));
    }

    public static void tracker(String video_play_end, String adUnitId, String unitName) {
        GameAnalytics.tracker(video_play_end, adUnitId, unitName);
    }

    public static String getVersion(){
        return AdHelper.getVersionName();
    }

    /**
     * Scales by display density and adds 0.5 before the int cast truncates, which rounds positive
     * results to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so
     * 28, and 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(Activity activity, float dp) {
        Resources r = activity.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }
}
