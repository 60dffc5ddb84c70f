/*
 * Boots the game ad SDK. init() records a start time, persists a first-launch flag, starts
 * analytics, and stores one process-wide instance under a class lock. Building that instance
 * applies the Builder settings, initializes game core and the float ball, and queues ConfigTask,
 * which calls loadSdkConfig to read app keys and unit IDs from an encrypted local file or else the
 * bundled asset, overlay cloud values and arm an upgrade prompt. adSourceInit then starts the ad
 * network chosen by AdConfigHelper.getAdSource(). State lives in static fields, every change
 * reaches the InitListener on the main thread, and the static configReady flag lets whichever of
 * the config task and the network callback finishes second mark the SDK complete.
 */
package com.transsion.gamead;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.analytics.AnalyticsConfig;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.constant.InitState;
import com.transsion.gamead.floatball.FloatBallInitializer;
import com.transsion.gamead.proguard.AdEventReporterImpl;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.FloatAdManager;
import com.transsion.gamead.proguard.InitAnalyticsEvent;
import com.transsion.gamead.proguard.SourceRequestEvent;
import com.transsion.gamead.view.ActivityTracker;
import com.transsion.gamead.view.UpgradeDialog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInitializer {
    /**
     * Wall-clock time of the latest init() call; reportLaunchTime measures from here, and because
     * it is reset before the instance check, a repeat init() call moves the baseline.
     */
    private static long startTime;
    /**
     * Set by applyBuilder for any env other than the exact string "release", so a null or empty
     * env gives testMode true while this.env becomes "release"; HisavanaInitTask passes it on as
     * the test-device flag.
     */
    boolean testMode = false;
    private static InitListener initListener;
    /**
     * Volatile so isInitialized() on any thread sees writes made from the config thread or from ad
     * network callbacks.
     */
    private static volatile int state = InitState.INIT_STATE_UNKNOWN;
    private static String errorMessage = "";
    /**
     * Published once inside the synchronized block of init(); volatile so the unlocked null checks
     * in init() and get() see the finished object.
     */
    private static volatile AdInitializer instance;
    /**
     * Handler on the main looper, so InitListener callbacks run on the main thread whatever thread
     * called notifyState.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The state is read from the message Bundle rather than the static field, so each
            // queued message reports the state it was sent with even if the field has changed
            // since.
            int state = msg.getData().getInt("state");
            // Copied into a local once, so a concurrent setInitListener(null) cannot clear it
            // between the check and the call.
            InitListener listener = initListener;
            if (listener != null) {
                listener.onStateChange(state, getStateMessage(state));
            }
        }
    };
    /**
     * 配置任务与广告源初始化中先完成的一方置为 true，后完成的一方更新为已初始化状态
     */
    static boolean configReady = false;

    public boolean appOpenEnabled = true;
    /**
     * Main-looper handler taken from the Builder or created in applyBuilder; adSourceInit posts
     * the Hisavana init to it and ConfigTask schedules the upgrade dialog on it.
     */
    public Handler handler;
    /**
     * 后台任务执行器
     */
    public Executor executor;
    /**
     * 总开关
     */
    public boolean totalSwitch;
    /**
     * Normalized copy of the builder env, with empty or null replaced by "release"; the config
     * parsers read env back from GameCoreInitializer, which receives this value in initGameCore.
     */
    public String env;
    /**
     * Unit IDs are first filled by readUnitIds from the local or asset config, then replaced by
     * non-empty cloud values in loadSdkConfig; bannerUnitId also acts as the "already filled" test
     * for the aha fallback.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    public String rewardUnitId;
    public String nativeUnitId;
    public String appOpenUnitId;
    public Application application;
    public boolean debuggable;
    /**
     * Never null after applyBuilder: an empty list when none were given, otherwise an unmodifiable
     * view of the builder's list.
     */
    public List<String> testDeviceIds;


    /**
     * Assigned only when the ad source is 3, and passed with appId to ATSDK.init.
     */
    private String topOnAppKey;
    /**
     * Chosen per ad source by readAppKeys; adSourceInit starts no network while it is empty.
     */
    String appId;

    public static void init(Builder builder) {
        Log.d("GAD_Info", "Call init game ad sdk.");
        startTime = System.currentTimeMillis();
        // Only the first call announces the initializing state; repeat calls still redo the
        // preference, core and analytics setup below before returning.
        if (instance == null) {
            state = InitState.INIT_STATE_INITIALIZING;
            notifyState(InitState.INIT_STATE_INITIALIZING);
        }
        EncryptSP.init(builder.application);
        // -1 means the key was never written, so the first init() of an install stores 0 and every
        // later call stores 1; reportLaunchTime reads the value after this write, reporting 0 on
        // the first run and 1 afterwards.
        int firstLaunch = EncryptSP.getInt("first_launch", -1);
        // 0 表示首次
        // 1 表示非首次
        if (firstLaunch == -1) {
            EncryptSP.putInt("first_launch", 0);
        } else {
            EncryptSP.putInt("first_launch", 1);
        }
        CoreUtil.init(builder.application);
        /*
         * 关闭 Athena 统计
         */
        AnalyticsConfig.enableAthena = false;
        // Only the exact string "test" turns on analytics test mode; null or "release" count as
        // not test.
        boolean isTest = "test".equals(builder.env);
        GameAnalytics.initTrack(new GameAnalytics.Builder(builder.application).setTest(isTest));
        // Fast path for repeat calls: the builder's remaining settings are ignored.
        if (instance != null) {
            return;
        }
        // The constructor already initializes game core and queues ConfigTask, so building here
        // starts the background configuration.
        AdInitializer sdk = builder.build();
        synchronized (AdInitializer.class) {
            // Re-checked under the lock so concurrent first calls store only one instance.
            if (instance != null) {
                return;
            }
            instance = sdk;
            AthenaHelper.setSdkVersion(AdSdkUtils.getVersion(sdk.application));
            // Registers the ad event reporter as a tracker observer on the background executor
            // rather than the calling thread.
            sdk.executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerHelper.addObserver(new AdEventReporterImpl());
                    TrackerAccount trackerAccount = TrackerHelper.getTracker(TrackerAccount.class);
                }
            });
            AdLog.debug("GAD_Process", "Skip init TPush in pure version.");
        }

        // Reached only by the call that stored the instance; both early returns skip activity
        // tracking.
        ActivityTracker.registerTracking();
    }


    /**
     * get a instance.
     *
     * @return 实例
     * @throws NullPointerException 初始化未调用
     */
    public static AdInitializer get() {
        if (instance != null) {
            return instance;
        }
        throw new NullPointerException("init first");
    }

    /**
     * Order matters: applyBuilder must set executor, handler and env before initGameCore passes
     * them on, and game core must exist before startConfigTask because ConfigTask reads
     * GameCoreInitializer.get() for env and channel.
     */
    private AdInitializer(Builder builder) {
        applyBuilder(builder);
        AdLog.info("GAD_Info", "Show sdk info, mode = 2,"
                + "version = " + AdSdkUtils.getVersion(application) + "," + "is debug = " + debuggable + "," + "env = " + env);
        initGameCore();
        FloatBallInitializer.getInstance().init(application);
        startConfigTask();
    }

    private void startConfigTask() {
        // Config loading runs on the single-thread pool, off the caller's thread and in sequence
        // with other work queued there.
        SingleThreadPoolUtil.execute(new ConfigTask(this));
    }

    /**
     * 初始化 game core
     */
    private void initGameCore() {
        // Shares this SDK's executor, env and main handler with game core; later parsing reads env
        // and channel back from GameCoreInitializer.
        GameCoreInitializer.init(new GameCoreInitializer.Builder(application)
                .setDebuggable(debuggable)
                .setExecutor(executor)
                .setEnv(env)
                .setMainThreadHandler(handler));
    }


    private void applyBuilder(Builder builder) {
        application = builder.application;
        debuggable = builder.debuggable;
        // Logging follows the debuggable flag from this point on, including the info line printed
        // by the constructor.
        AdLog.setEnabled(builder.debuggable);
        executor = builder.executor;
        if (executor == null) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        }
        totalSwitch = builder.totalSwitch;
        // main thread we called, default main thread
        handler = builder.mainThreadHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        String env = builder.env;
        if (!"release".equals(env)) {
            testMode = true;
            AdLog.error("GAD_Info", "Test mode!Please remember to switch to release when going online!");
        }
        // default release
        if (TextUtils.isEmpty(env)) {
            env = "release";
        }
        this.env = env;

        if (builder.testDeviceIds == null || builder.testDeviceIds.isEmpty()) {
            testDeviceIds = Collections.emptyList();
        } else {
            testDeviceIds = Collections.unmodifiableList(builder.testDeviceIds);
        }
    }


    /**
     * Returns false when the file is missing, empty, unreadable or fails to decrypt, and otherwise
     * the result of parseTempConfig, which is also stored in AdConfigHelper.tempConfigLoaded.
     */
    private boolean loadLocalConfig() {
        File localConfigFile = new File(application.getFilesDir().getAbsoluteFile() + "/config/v_sdk_config.json");
        String tempConfigInfo = "";
        if (localConfigFile.exists()) {
            InputStream is;
            try {
                is = new FileInputStream(localConfigFile);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder data = new StringBuilder();
                String tempString;
                // readLine drops line breaks, so a Base64 body split over several lines is joined
                // into one string before decoding.
                while ((tempString = br.readLine()) != null) {
                    data.append(tempString);
                }
                //关闭输入流
                br.close();
                isr.close();
                is.close();
                String config = data.toString();
                if (!TextUtils.isEmpty(config)) {
                    // 解密 Base64 编码的 AES/CBC 配置内容
                    try {
                        // Content is Base64-decoded, then decrypted as AES/CBC with PKCS5 padding
                        // using a fixed key and IV, and read as UTF-8.
                        SecretKeySpec keySpec = new SecretKeySpec("REPLACE_KEY_0016".getBytes("UTF-8"), "AES");
                        IvParameterSpec ivSpec = new IvParameterSpec("REPLACE_IV_00016".getBytes("UTF-8"));
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                        byte[] decrypted = cipher.doFinal(Base64.decode(config, Base64.DEFAULT));
                        tempConfigInfo = new String(decrypted, "UTF-8");
                    } catch (Exception e) {
                        // A decrypt failure leaves null, which the isEmpty check below treats the
                        // same as a missing file.
                        tempConfigInfo = null;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // Returning false lets loadSdkConfig fall back to the bundled asset.
        if (TextUtils.isEmpty(tempConfigInfo)) {
            return false;
        }
        AdConfigHelper.tempConfigLoaded = parseTempConfig(tempConfigInfo);
        return AdConfigHelper.tempConfigLoaded;
    }

    /**
     * Picks the section named by the game core env, with "release" mapped to "online", then reads
     * app keys and unit IDs. Malformed JSON or any missing key makes it return false without
     * rethrowing, and fields assigned before the failure keep their new values.
     */
    private boolean parseTempConfig(String configInfo) {
        boolean parseResult = false;
        AdLog.secretDebug("GAD_SECRET", "Check temp path config file.");
        try {
            String env = GameCoreInitializer.get().env;
            if ("release".equals(env)) {
                env = "online";
            }
            JSONObject object = new JSONObject(configInfo);
            JSONObject jsonObject = object.getJSONObject(env);
            readAppKeys(jsonObject);

            // Only the online section has per-channel entries. Example with entries [aha, x, y]
            // and channel y: at aha the else branch loads aha's IDs because bannerUnitId is still
            // empty; x changes nothing; y matches, overwrites them and ends the loop. With no
            // match, aha's IDs remain.
            if ("online".equals(env)) {
                JSONArray channelArray = jsonObject.getJSONArray("channel");
                JSONObject ahaJsonObject = null;
                for (int i = 0; i < channelArray.length(); i++) {
                    JSONObject channelObject = channelArray.getJSONObject(i);
                    if (channelObject.getString("name").equals("aha")) {
                        ahaJsonObject = channelObject;
                    }
                    if (channelObject.getString("name").equals(GameCoreInitializer.get().channel)) {
                        // 找到出货渠道，后跳出，找不到则用 aha 默认渠道
                        readUnitIds(channelObject);
                        break;
                    } else if (TextUtils.isEmpty(bannerUnitId) && ahaJsonObject != null) {
                        readUnitIds(ahaJsonObject);
                    }

                }
            } else {
                // Non-online sections hold the unit IDs directly, with no channel list.
                readUnitIds(jsonObject);
            }

            parseResult = true;
        } catch (Exception e) {
            AdLog.secretDebug("GAD_SECRET", "Temp config parse error." + "The error message = " + e.getMessage());
        }
        return parseResult;
    }

    /**
     * Re-sends the current state at once, so a listener set after init still learns whether the
     * SDK is initializing, complete or failed; passing null only stops delivery.
     */
    public static void setInitListener(InitListener initListener) {
        AdInitializer.initListener = initListener;
        notifyState(state);
    }

    /**
     * Sends nothing while no listener is set, so earlier states are not queued and only the
     * current one is replayed when setInitListener runs.
     */
    private synchronized static void notifyState(int state) {
        if (initListener != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("state", state);
            msg.setData(data);
            mainThreadHandler.sendMessage(msg);
        }
    }

    /**
     * False for the initializing, error and unknown states alike.
     */
    public static boolean isInitialized() {
        return state == InitState.INIT_STATE_COMPLETE;
    }

    /**
     * Removes state messages still queued; listener and state are kept, so later notifications are
     * still delivered.
     */
    public static void unInit() {
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Empty for every state except error, which returns the message set by loadAssetConfig's
     * failure path.
     */
    static String getStateMessage(int state) {
        String msg = "";
        if (state == InitState.INIT_STATE_ERROR) {
            msg = errorMessage;
        }
        return msg;
    }

    /**
     * Runs on the config thread. Returns false only when both the local file and the asset fail,
     * which stops ConfigTask. After that, cloud unit IDs and the version list are applied, and
     * failures in those steps are printed and ignored, so the result stays true.
     */
    static boolean loadSdkConfig(AdInitializer sdk) {
        // first request
        AdConfigHelper.getAdConfig(new SourceRequestEvent());
        // local config
        String sdkData = null;
        if (!sdk.loadLocalConfig()) {
            if (!sdk.loadAssetConfig()) {
                return false;
            }
        }


        // An empty value from AdConfigHelper skips the cloud overlay and keeps the IDs read
        // locally.
        sdkData = AdConfigHelper.getAdUnitConfig();
        try {
            if (!TextUtils.isEmpty(sdkData)) {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(sdkData);
                JSONArray channelArray = jsonObject.getJSONArray("channel");
                for (int i = 0; i < channelArray.length(); i++) {
                    JSONObject channelObject = channelArray.getJSONObject(i);
                    // Unlike the local parse there is no aha fallback: entries whose name differs
                    // from the game core channel are ignored.
                    if (channelObject.getString("name").equals(GameCoreInitializer.get().channel)) {
                        GameSDKUtils.LOG.d("Channel ad config: " + channelObject.toString());
                        AdLog.info("GAD_Process", "Get the config from cloud = " + channelObject.toString());
                        // The key prefix follows the ad source: 2 uses bare names, 3 the TopOn_
                        // prefix, 1 the HS_ prefix, and any other source leaves the IDs alone.
                        // pickValue keeps the local ID when the cloud value is empty, and a
                        // missing key throws, ending the overlay with earlier IDs already
                        // replaced.
                        switch (AdConfigHelper.getAdSource()) {
                            case 2:
                                sdk.bannerUnitId = sdk.pickValue(sdk.bannerUnitId, channelObject.getString("BannerUnitId"));
                                sdk.interstitialUnitId = sdk.pickValue(sdk.interstitialUnitId, channelObject.getString("InterstitialUnitId"));
                                sdk.rewardUnitId = sdk.pickValue(sdk.rewardUnitId, channelObject.getString("RewardUnitId"));
                                sdk.nativeUnitId = sdk.pickValue(sdk.nativeUnitId, channelObject.getString("NativeUnitId"));
                                sdk.appOpenUnitId = sdk.pickValue(sdk.appOpenUnitId, channelObject.getString("AppOpenUnitId"));
                                break;
                            case 3:
                                sdk.bannerUnitId = sdk.pickValue(sdk.bannerUnitId, channelObject.getString("TopOn_BannerUnitId"));
                                sdk.interstitialUnitId = sdk.pickValue(sdk.interstitialUnitId, channelObject.getString("TopOn_InterstitialUnitId"));
                                sdk.rewardUnitId = sdk.pickValue(sdk.rewardUnitId, channelObject.getString("TopOn_RewardUnitId"));
                                sdk.nativeUnitId = sdk.pickValue(sdk.nativeUnitId, channelObject.getString("TopOn_NativeUnitId"));
                                sdk.appOpenUnitId = sdk.pickValue(sdk.appOpenUnitId, channelObject.getString("TopOn_AppOpenUnitId"));
                                break;
                            case 1:
                                sdk.bannerUnitId = sdk.pickValue(sdk.bannerUnitId, channelObject.getString("HS_BannerUnitId"));
                                sdk.interstitialUnitId = sdk.pickValue(sdk.interstitialUnitId, channelObject.getString("HS_InterstitialUnitId"));
                                sdk.rewardUnitId = sdk.pickValue(sdk.rewardUnitId, channelObject.getString("HS_RewardUnitId"));
                                sdk.nativeUnitId = sdk.pickValue(sdk.nativeUnitId, channelObject.getString("HS_NativeUnitId"));
                                sdk.appOpenUnitId = sdk.pickValue(sdk.appOpenUnitId, channelObject.getString("HS_AppOpenUnitId"));
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                AdLog.debug("GAD_Process", "Empty cloud config data.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String versionListStr = AdConfigHelper.getVersionList();
        if (TextUtils.isEmpty(versionListStr)) {
            AdLog.debug("GAD_Process", "Empty version list info.");
        } else {
            try {
                JSONArray versionArray = new JSONArray(versionListStr);
                for (int j = 0; j < versionArray.length(); j++) {
                    JSONObject versionObject = versionArray.getJSONObject(j);
                    // Every entry whose platform equals the game core channel is checked in order,
                    // so a later match can reconfigure the dialog.
                    if (versionObject.getString("platform").equals(GameCoreInitializer.get().channel)) {
                        GameSDKUtils.LOG.d("version info: " + versionObject);
                        String versionUrl = versionObject.getString("download");
                        String version = versionObject.getString("version");
                        int isUpdate = versionObject.getInt("isUpdate");
                        // Prompts only when the installed version name is lower; isUpdate 1 passes
                        // true to configure, and any other value passes false.
                        if (compareVersions(AppUtil.getVersionName(), version) < 0) {
                            if (isUpdate == 1) {
                                UpgradeDialog.configure(versionUrl, version, true);
                            } else {
                                UpgradeDialog.configure(versionUrl, version, false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    static void reportLaunchTime(AdInitializer sdk) {
        /*
         * 冷启首次耗时
         * 说明：app 首次进入到 config 配置完成
         */
        long startUpTime = System.currentTimeMillis() - startTime;
        // Elapsed milliseconds from the latest init() call, paired with the first_launch flag.
        new InitAnalyticsEvent(startUpTime, EncryptSP.getInt("first_launch", -1)).track();
    }

    /**
     * 更新初始化状态并通知监听
     */
    static void setState(int state) {
        AdInitializer.state = state;
        // Keeps AdConfigHelper's completion flag in step; any non-complete state, including error,
        // clears it.
        AdConfigHelper.sdkInitComplete = state == InitState.INIT_STATE_COMPLETE;
        notifyState(state);
    }

    /**
     * 上报 admob、hisavana 的耗时
     */
    static void reportAdSourceInit(AdInitializer sdk, long time, int isSuccess, int adSource) {
        // Counts inits per network in EncryptSP: source 2 uses AdMobInitTimes, 1 uses HsInitTimes,
        // and any other source reports nothing.
        String paramKey = "";
        if (adSource == 2) {
            paramKey = "AdMobInitTimes";
        } else if (adSource == 1) {
            paramKey = "HsInitTimes";
        }
        if (!TextUtils.isEmpty(paramKey)) {
            // -1 means no count is stored yet; the event carries the count including this init, so
            // the first report sends 1 and a stored 3 becomes 4.
            int times = EncryptSP.getInt(paramKey, -1);
            if (times == -1) {
                // 首次初始化
                times = 1;
            } else {
                times += 1;
            }
            EncryptSP.putInt(paramKey, times);
            new InitAnalyticsEvent(time, adSource, times, isSuccess).track();
        }
    }

    /**
     * Writes the shared app key into GameCoreInitializer and picks appId by ad source: 2
     * google_app_id, 3 TopOn_app_id plus TopOn_app_key, 1 HS_app_id. getString throws for any
     * missing required key, which callers treat as a parse failure; tpush keys are optional, but
     * tpush_appkey must exist whenever tpush_appid does.
     */
    void readAppKeys(JSONObject jsonObject) throws JSONException {
        GameCoreInitializer.get().appKey = jsonObject.getString("appkey");
        switch (AdConfigHelper.getAdSource()) {
            case 2:
                appId = jsonObject.getString("google_app_id");
                break;
            case 3:
                appId = jsonObject.getString("TopOn_app_id");
                topOnAppKey = jsonObject.getString("TopOn_app_key");
                break;
            case 1:
                appId = jsonObject.getString("HS_app_id");
                break;
            default:
                break;
        }
        if (jsonObject.has("tpush_appid")) {
            GameCoreInitializer.get().tpushAppId = jsonObject.getString("tpush_appid");
            GameCoreInitializer.get().tpushAppKey = jsonObject.getString("tpush_appkey");
        }
        AdLog.debug("GAD_Info", "Get the app key = " + GameCoreInitializer.get().appKey + "," + "appId = " + appId);
    }

    /**
     * Replaces all five unit IDs using the same prefix scheme as readAppKeys; an unknown source
     * leaves them unchanged, and a missing key throws after earlier IDs have already been
     * overwritten.
     */
    void readUnitIds(JSONObject channelObject) throws JSONException {
        switch (AdConfigHelper.getAdSource()) {
            case 2:
                bannerUnitId = channelObject.getString("BannerUnitId");
                interstitialUnitId = channelObject.getString("InterstitialUnitId");
                rewardUnitId = channelObject.getString("RewardUnitId");
                nativeUnitId = channelObject.getString("NativeUnitId");
                appOpenUnitId = channelObject.getString("AppOpenUnitId");
                break;
            case 3:
                bannerUnitId = channelObject.getString("TopOn_BannerUnitId");
                interstitialUnitId = channelObject.getString("TopOn_InterstitialUnitId");
                rewardUnitId = channelObject.getString("TopOn_RewardUnitId");
                nativeUnitId = channelObject.getString("TopOn_NativeUnitId");
                appOpenUnitId = channelObject.getString("TopOn_AppOpenUnitId");
                break;
            case 1:
                bannerUnitId = channelObject.getString("HS_BannerUnitId");
                interstitialUnitId = channelObject.getString("HS_InterstitialUnitId");
                rewardUnitId = channelObject.getString("HS_RewardUnitId");
                nativeUnitId = channelObject.getString("HS_NativeUnitId");
                appOpenUnitId = channelObject.getString("HS_AppOpenUnitId");
                break;
            default:
                break;
        }
    }

    /**
     * Compares dot-separated versions part by part, numerically when both parts are digits.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Shorter versions are padded with "0" parts, so "1.2" compares equal to "1.2.0".
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            // All-digit parts compare as longs, so "1.10" is greater than "1.9"; otherwise the
            // parts compare as strings, so "2a" against "10" is greater. A digit run too long for
            // a long throws NumberFormatException, which the catch in loadSdkConfig absorbs.
            int c = x.matches("\\d+") && y.matches("\\d+")
                    ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    String pickValue(String oldValue, String newValue) {
        // Null or empty newValue keeps oldValue: ("a", "") gives "a" and ("a", "b") gives "b".
        return TextUtils.isEmpty(newValue) ? oldValue : newValue;
    }

    /**
     * Parses the bundled game_sdk_config.json the same way parseTempConfig parses the local file,
     * but a failure here is final: it records the error message, sets the error state and notifies
     * the listener.
     */
    boolean loadAssetConfig() {
        InputStream is = null;
        try {
            AssetManager assetManager = CoreUtil.getContext().getAssets();
            is = assetManager.open(CONFIG_FILE_NAME);
            // The buffer is sized from available() and filled by a single read() call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String text = new String(buffer);
            String env = GameCoreInitializer.get().env;
            if ("release".equals(env)) {
                env = "online";
            }
            JSONObject object = new JSONObject(text);
            JSONObject jsonObject = object.getJSONObject(env);
            readAppKeys(jsonObject);

            if ("online".equals(env)) {
                JSONArray channelArray = jsonObject.getJSONArray("channel");
                JSONObject ahaJsonObject = null;
                for (int i = 0; i < channelArray.length(); i++) {
                    JSONObject channelObject = channelArray.getJSONObject(i);
                    if (channelObject.getString("name").equals("aha")) {
                        ahaJsonObject = channelObject;
                    }
                    if (channelObject.getString("name").equals(GameCoreInitializer.get().channel)) {
                        // 找到出货渠道，后跳出，找不到则用 aha 默认渠道
                        readUnitIds(channelObject);
                        break;
                    } else if (TextUtils.isEmpty(bannerUnitId) && ahaJsonObject != null) {
                        readUnitIds(ahaJsonObject);
                    }

                }
                // An empty app key after the channel loop is only logged; the method still returns
                // true.
                if (TextUtils.isEmpty(GameCoreInitializer.get().appKey)) {
                    //渠道名称错误，或没有该渠道
                    AdLog.error("GAD_Info", "Can not find channel data, please check config file.");
                }
            } else {
                readUnitIds(jsonObject);
            }
            AdLog.debug("GAD_Info", "Gaid = " + DeviceInfo.getGAId());
            if (!"release".equals(GameCoreInitializer.get().env)) {
                AdLog.warn("GAD_Info", "Please ensure that the online version uses the 'release' environment configuration!");
            }
        } catch (Exception e) {
            // Any failure, from a missing asset to a missing JSON key, ends here with the same
            // file-not-found message.
            AdLog.error("GAD_Info", "The game_sdk_config.json file cannot be found in \\src\\main\\assets in the Android project");
            AdLog.error("GAD_Process", "Error info = " + e.getMessage());
            errorMessage = "The game_sdk_config.json file cannot be found in \\src\\main\\assets in the Android project";
            // The state is written directly rather than through setState, so
            // AdConfigHelper.sdkInitComplete is not changed here.
            state = InitState.INIT_STATE_ERROR;
            notifyState(InitState.INIT_STATE_ERROR);
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 广告 ad source init
     */
    public void adSourceInit() {
        // With no appId no network starts and no callback sets configReady, so ConfigTask does not
        // mark init complete unless the source is 3.
        if (TextUtils.isEmpty(appId)) {
            AdLog.error("GAD_Info", "Can not get appid, please check had config.json file in assets.");
            return;
        }
        int adSource = AdConfigHelper.getAdSource();
        AdLog.debug("GAD_Info", "Init ad source , current use ad source = " + adSource);
        // Source 3 has no completion callback here, so ConfigTask completes it directly. Source 1
        // posts the Hisavana init to the main handler, and every other value, including 2, goes to
        // AdMob.
        if (adSource == 3) {
            AdLog.debug("GAD_Info", "Init top on sdk. The appid = " + appId);
            ATSDK.setNetworkLogDebug(debuggable);
            ATSDK.init(CoreUtil.getContext(), appId, topOnAppKey);
        } else if (adSource == 1) {
            handler.post(new HisavanaInitTask(this));
        } else {
            AdLog.debug("GAD_Info", "Prepare to init admob.");
            // Test device IDs are merged into the current global AdMob request configuration
            // before initialize runs.
            if (testDeviceIds != null && testDeviceIds.size() > 0) {
                AdLog.error("GAD_Info", "Add test device to request ad. Please remember to remove it when going online!");
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build());
            }
            final long start = System.currentTimeMillis();
            MobileAds.initialize(CoreUtil.getContext(),
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(@NonNull InitializationStatus status) {
                            long time = System.currentTimeMillis() - start;
                            Map<String, AdapterStatus> adapterMap = status.getAdapterStatusMap();
                            boolean isSuccess = false;
                            // One READY adapter is enough for success; an empty adapter map counts
                            // as failure.
                            for (Map.Entry<String, AdapterStatus> entry : adapterMap.entrySet()) {
                                AdapterStatus adapterStatus = entry.getValue();
                                if (adapterStatus != null && adapterStatus.getInitializationState() == AdapterStatus.State.READY) {
                                    isSuccess = true;
                                    break;
                                }
                            }
                            AdInitializer.reportAdSourceInit(AdInitializer.this, time, isSuccess ? 1 : 0, 2);
                            AdLog.debug("GAD_Info", "Init ad mob complete.");
                            if (!isSuccess) {
                                AdLog.error("GAD_Info", "Can not get any ad source info in this admob init.");
                            }
                            // Handshake with ConfigTask: if the config task has already set
                            // configReady, this callback finishes init; otherwise it sets the flag
                            // so that ConfigTask finishes it.
                            if (configReady) {
                                AdLog.debug("GAD_Info", "Init sdk config complete.");
                                AdInitializer.reportLaunchTime(AdInitializer.this);
                                AdInitializer.setState(InitState.INIT_STATE_COMPLETE);
                            } else {
                                configReady = true;
                            }
                            // Asks the float ad manager for ads after every AdMob init, whether or
                            // not an adapter is ready.
                            FloatAdManager.getInstance().needMoreAds();
                        }
                    });
        }
    }

    public String getAppKey() {
        return GameCoreInitializer.get().appKey;
    }

    private static final String CONFIG_FILE_NAME = "game_sdk_config.json";

    /**
     * Collects settings for init(); only the builder passed to the first successful init() call is
     * built into the instance.
     */
    public static class Builder {
        private final Application application;
        private boolean debuggable;
        private Executor executor;
        /**
         * 总开关
         */
        private boolean totalSwitch = true;
        private Handler mainThreadHandler;
        private String env;
        private List<String> testDeviceIds;

        public Builder(Application application) {
            // Fails at once on a null application, since the constructor and preferences depend on
            // it.
            this.application = Objects.requireNonNull(application);
        }

        public Builder setMainThreadHandler(Handler handler) {
            // Only null or a main-looper handler is accepted; null lets applyBuilder create one on
            // the main looper.
            if (handler != null && handler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.mainThreadHandler = handler;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            // Supplies an env only if none is set yet: debug gives "test", otherwise "release". A
            // later setEnv still overrides it.
            if (this.env == null) {
                // default model
                this.env = debuggable ? "test" : "release";
            }
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        /**
         * 总开关
         */
        public Builder setTotalSwitch(boolean totalSwitch) {
            this.totalSwitch = totalSwitch;
            return this;
        }

        public AdInitializer build() {
            return new AdInitializer(this);
        }

        /**
         * 设置是否自动重试
         * @param value 是否开启该功能
         */
        public Builder autoRetry(boolean value) {
            // Writes to the global AdConstantConfig when called rather than at build time, so it
            // applies even if this builder is never built.
            AdConstantConfig.getInstance().setAutoRetry(value);
            return this;
        }
    }

}
