package com.transsion.gamead.adconfig;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.NetworkType;
import com.transsion.gamead.bean.AdConfigRequest;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.IntegerTypeAdapter;
import com.transsion.gamead.proguard.NetObserverRegisterTask;
import com.transsion.gamead.proguard.NetObserverUnregisterTask;
import com.transsion.gamead.proguard.SourceRequestEvent;
import com.transsion.gamead.thread.MainThreadPoster;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RequestApi;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class AdConfigHelper {
    /**
     * eng: requested status：0->uninitialized, 1->loading, 2->completed
     */
    static volatile int requestState;
    /**
     * Cached copy of the stored config. It is filled on the first non-empty read and saveAdConfig
     * does not refresh it.
     */
    private static String sAdConfig;
    /**
     * eng: ad category, default mode：admob
     */
    private static int adSource = 2;
    /**
     * eng: ad switch, Default mode：open
     */
    private static int adSwitch = 1;
    /**
     * eng: loading mode, default 1
     */
    private static int loadOpen = 1;
    /**
     * eng: the ad refresh time
     */
    private static int adRefreshTime = 0;
    /**
     * eng: the ad unit config from the adSource field
     */
    private static String adUnitConfig = "";
    /**
     * eng: the network types of the preloadImage config
     */
    private static final ArrayList<String> preloadImageList = new ArrayList<>();
    /**
     * eng: the network types of the preloadVideo config
     */
    private static final ArrayList<String> preloadVideoList = new ArrayList<>();
    /**
     * eng: network monitor
     */
    private static volatile ConfigReadyObserver netStateObserver;
    public static volatile boolean configReady;
    /**
     * True once the SDK's init state reaches 200.
     */
    public static volatile boolean sdkInitComplete;
    /**
     * True when the downloaded config file, not the asset, gave the app keys and unit ids.
     */
    public static volatile boolean tempConfigLoaded;
    /**
     * Cloud switches: the privacy checkbox, the back-key intercept dialog, and the JSON array of
     * versions for the upgrade dialog.
     */
    private static int privacySwitch;
    private static int backIntercept;
    private static String versionList = "";
    public static volatile int offlineAdDelayTime = 60;
    /**
     * Counts finished requests, successful or not. Automatic retries stop once it reaches 5.
     */
    static int requestCount;

    /**
     * eng: get the ad source: 1 hisavana, 2 admob, 3 topon, from the config's sourceType.
     * @see #getAdSourceName
     */
    public static int getAdSource() {
        return adSource;
    }

    public static String getAdSourceName() {
        if (getAdSource() == 2) {
            return "admob";
        } else if (getAdSource() == 3) {
            return "topon";
        } else if (getAdSource() == 1) {
            return "hisavana";
        } else {
            return "not init";
        }
    }

    /**
     * eng: get the ad switch from local config. If Cloud Config is null, use Default Config instead.
     * @return true means that the ad switch must be turned on
     */
    public static boolean getAdSwitch() {
        return adSwitch == 1;
    }

    public static String getAdUnitConfig() {
        return adUnitConfig;
    }

    public static int getBannerRefreshTime() {
        // Refresh time in milliseconds. Loading mode 2 turns refresh off by returning 0.
        return loadOpen == 2 ? 0 : adRefreshTime;
    }

    /**
     * eng: check if network is allowed
     * @param netStr the net type string of cloud config，wifi/5G/4G/3G/2G
     * @return if the network is allowed
     */
    static boolean isNetworkTypeAllowed(String netStr) {
        // Matching is case-sensitive: "wifi" for Wi-Fi and ethernet, then 5G, 4G, 3G and 2G. Any
        // other pairing logs a warning and returns false, so a preload loop can log once per list
        // entry.
        NetworkType netType = AdUtils.getNetworkType(CoreUtil.getContext());
        if (netType == NetworkType.NETWORK_WIFI || netType == NetworkType.NETWORK_ETHERNET) {
            if (netStr.equals("wifi")) {
                return true;
            }
        }
        if (netType == NetworkType.NETWORK_5G && netStr.equals("5G")) {
            return true;
        }
        if (netType == NetworkType.NETWORK_4G && netStr.equals("4G")) {
            return true;
        }
        if (netType == NetworkType.NETWORK_3G && netStr.equals("3G")) {
            return true;
        }
        if (netType == NetworkType.NETWORK_2G && netStr.equals("2G")) {
            return true;
        }
        GameAdLog.warn("GAD_Process", "Poor network connectivity");
        return false;
    }

    public static boolean canRewardPreload() {
        // Loading mode 2 skips the network list entirely. An empty list also returns true.
        if (loadOpen == 2) {
            return true;
        }
        for (String allow : preloadVideoList) {
            if (isNetworkTypeAllowed(allow)) {
                return true;
            }
        }
        return preloadVideoList.isEmpty();
    }

    public static boolean canInterstitialPreload() {
        if (loadOpen == 2) {
            return true;
        }
        for (String allow : preloadImageList) {
            if (isNetworkTypeAllowed(allow)) {
                return true;
            }
        }
        return preloadImageList.isEmpty();
    }

    /**
     * eng: call {@link #fetchAdConfig(SourceRequestEvent)}
     * @param callback request status callback
     */
    public static void getAdConfig(SourceRequestEvent callback) {
        // Refuses to run while the calling thread holds the AdConfigHelper class monitor.
        // saveAdConfig has the same guard.
        if (!Thread.holdsLock(AdConfigHelper.class)) {
            // The stored float ball config is null when nothing has been synced yet. It is
            // dispatched with code 100 here, while a cloud sync dispatches with 200.
            FloatBallConfig floatBallConfig = readFloatBallConfig();
            AdConfigNotifier notifier = AdConfigNotifier.getInstance();
            synchronized (notifier) {
                MainThreadPoster.runOnMainThread(new NotifyTask(notifier, 100, floatBallConfig));
            }
            // Returns the stored config at once and only schedules a cloud fetch, so the values
            // parsed below come from the previous sync.
            String adConfig = getAdConfigAndUpdate(callback);
            if (!TextUtils.isEmpty(adConfig)) {
                parseConfig(adConfig);
            } else {
                GameAdLog.debug("GAD_Info", "Load config in local.");
            }
            return;
        }
        throw new IllegalStateException("即将进入堆栈溢出啦");
    }

    /**
     * Applies a config body: the stored one at init, and each one the server sends.
     */
    static void parseConfig(String config) {
        try {
            final JSONObject jsonObject = new JSONObject(config);
            GameAdLog.debug("GAD_Process", "Parse ad config data = " + config);
            adSource = jsonObject.optInt("sourceType", adSource);
            GameAdLog.debug("GAD_Info", "Update source type is " + adSource);
            privacySwitch = jsonObject.optInt("privacySwitch", privacySwitch);
            backIntercept = jsonObject.optInt("backIntercept", backIntercept);
            JSONArray versions = jsonObject.optJSONArray("versionList");
            if (versions != null) {
                versionList = versions.toString();
            }
            // getString and getInt throw on a missing key. Fields already assigned keep
            // their new values and the rest keep their old ones.
            adUnitConfig = jsonObject.getString("adSource");
            adSwitch = jsonObject.getInt("outOpen");
            loadOpen = jsonObject.getInt("loadOpen");
            // Seconds to milliseconds, e.g. adRefresh 30 becomes 30000.
            adRefreshTime = jsonObject.getInt("adRefresh") * 1000;
            JSONArray preloadArray = jsonObject.optJSONArray("preloadImage");
            if (preloadArray != null) {
                for (int i = 0; i < preloadArray.length(); i++) {
                    // The lists are appended to and nothing in this class clears them, so
                    // each successful parse adds its entries again.
                    preloadImageList.add(preloadArray.getString(i));
                }
            }
            preloadArray = jsonObject.optJSONArray("preloadVideo");
            if (preloadArray != null) {
                for (int i = 0; i < preloadArray.length(); i++) {
                    preloadVideoList.add(preloadArray.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameAdLog.error("GAD_Info", "Parse ad config error. The error message = " + e.getMessage());
        }
    }

    public static boolean isConfigReady() {
        return configReady;
    }

    public static boolean isOpenPrivacy() {
        return privacySwitch == 1;
    }

    public static boolean backCanBeIntercepted() {
        return backIntercept == 1;
    }

    public static String getVersionList() {
        return versionList;
    }

    public static FloatBallConfig readFloatBallConfig() {
        String config = EncryptSP.getString("sp.key.float_ball_config", null);
        return config == null ? null : new GsonBuilder().registerTypeAdapter(int.class, new IntegerTypeAdapter()).registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create().fromJson(config, FloatBallConfig.class);
    }

    private static synchronized String getAdConfigAndUpdate(SourceRequestEvent requestCallback) {
        String adConfig = readCachedAdConfig();
        SingleThreadPoolUtil.execute(new AdConfigLoadTask(requestCallback));
        GameSDKUtils.LOG.i("Get adconfig from storage is " + adConfig);
        return adConfig;
    }

    /**
     * eng: get the Ad config data from cache or storage.
     *
     * @return the ad info in json format
     */
    private static synchronized String readCachedAdConfig() {
        // Null or empty triggers a storage read on every call until a non-empty value is found.
        if (TextUtils.isEmpty(sAdConfig)) {
            sAdConfig = EncryptSP.getString("sp.key.adconfig", null);
        }
        return sAdConfig;
    }

    /**
     * eng: save offline ad config.
     * @param js json data
     */
    static void saveOfflineConfig(JSONObject js) {
        JSONObject configs = js.optJSONObject("configs");
        if (configs != null) {
            String enable = configs.optString("offline_ad_enable");
            if (!TextUtils.isEmpty(enable)) {
                // Only "1" and "0" change the stored flag. Any other value leaves it as it was.
                if ("1".equals(enable)) {
                    EncryptSP.putBoolean("offline_ad_enable", true);
                } else if ("0".equals(enable)) {
                    EncryptSP.putBoolean("offline_ad_enable", false);
                }
            }
        }
        // Missing, zero or negative safeTime all store 60. Only storage is written here;
        // offlineAdDelayTime is not updated.
        int delayTime = js.optInt("safeTime", 60);
        if (delayTime <= 0) {
            delayTime = 60;
        }
        EncryptSP.putInt("offline_ad_delay_time", delayTime);
    }

    /**
     * eng: save ad config.
     * @param config ad config data
     */
    static void saveAdConfig(String config) {
        if (!Thread.holdsLock(AdConfigHelper.class)) {
            // Takes the same monitor as the synchronized static methods, so a write cannot
            // interleave with readCachedAdConfig.
            synchronized (AdConfigHelper.class) {
                EncryptSP.putString("sp.key.adconfig", config);
            }
        } else {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        }
    }

    /**
     * eng: remove network state observer.
     */
    static void removeNetStateObserver() {
        // A string literal is interned, so this lock is shared with any other code that locks on
        // the same literal.
        synchronized ("AdConfig") {
            if (netStateObserver != null) {
                GameCoreInitializer gameCore = GameCoreInitializer.get();
                ConfigReadyObserver observer = netStateObserver;
                // The field is cleared under the lock before unregistering is posted, so a later
                // addNetStateObserver creates a new observer.
                netStateObserver = null;
                gameCore.mainThreadHandler.post(new NetObserverUnregisterTask(observer));
            }
        }
    }

    static void addNetStateObserver() {
        synchronized ("AdConfig") {
            if (netStateObserver == null) {
                GameCoreInitializer gameCore = GameCoreInitializer.get();
                ConfigReadyObserver observer = new ConfigReadyObserver();
                netStateObserver = observer;
                // Registration is posted to the main thread handler instead of running on the
                // calling thread.
                gameCore.mainThreadHandler.post(new NetObserverRegisterTask(observer));
            }
        }
    }

    /**
     * eng: update ad config from cloud.
     * @param requestCallback request status callback
     */
    static void fetchAdConfig(SourceRequestEvent requestCallback) {
        requestConfig(requestCallback);
    }

    static boolean isConfigLoading() {
        return requestState != 0;
    }

    /**
     * Sends the config request; ConfigRequestCallback handles the answer. Only the idle state
     * starts a request: after a success the state is 2, so later calls do nothing.
     */
    static void requestConfig(SourceRequestEvent requestCallback) {
        if (requestState != 0) {
            return;
        }
        requestState = 1;
        GameCoreInitializer initializer = GameCoreInitializer.get();
        AdConfigRequest request = new AdConfigRequest();
        request.app_key = initializer.appKey;
        request.app_pkg = initializer.application.getPackageName();
        request.brand = Build.BRAND;
        request.model = Build.MODEL;
        request.android_ver = Build.VERSION.SDK_INT + "";
        request.app_ver = AppUtil.getVersionName();
        request.lang = Locale.getDefault().getLanguage();
        request.channel = initializer.channel;
        request.mcc = initializer.application.getResources().getConfiguration().mcc + "";
        request.localFile = tempConfigLoaded;
        GcmEncryptResult result = DataParse.requestFormat(request);
        if (result == null) {
            requestState = 0;
        } else {
            RequestApi.syncAdConfig(result.requestFormat, new ConfigRequestCallback(requestCallback));
        }
    }

    static void onRequestSucceeded() {
        configReady = true;
        removeNetStateObserver();
    }

    /**
     * Watches the network state, so the request is sent again when the network comes back.
     */
    static void onRequestFailed() {
        addNetStateObserver();
    }
}
