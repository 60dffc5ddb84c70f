/*
 * Sets up the game ad SDK once, through a single instance held by InstanceHolder. init records the
 * builder's settings and starts core, analytics and network helpers. It reads an encrypted local
 * file that can supply ad info and analytics config. On a worker thread, checkConfig then picks a
 * config source and lays cloud unit ids over it, and initAdSdk starts Hisavana (1), TopOn (3) or
 * AdMob (any other source). Progress is the volatile state field (-1, 100, 200 or 400), posted to
 * the listener on the main thread; the shared adSourceLoaded flag makes init complete only after
 * both the config thread and the Hisavana cloud callback have arrived, and TopOn does not wait.
 */
package com.transsion.gamead;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.hisavana.mediation.config.TAdManager;
import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.AnalyticsConfig;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.bean.PsMessage;
import com.transsion.gamead.bean.PsMessageData;
import com.transsion.gamead.floatball.FloatBallManager;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.proguard.ChannelInitTask;
import com.transsion.gamead.proguard.ConfigDecoder;
import com.transsion.gamead.proguard.Decryptor;
import com.transsion.gamead.proguard.DeeplinkState;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamead.proguard.EventReporter;
import com.transsion.gamead.proguard.PackageUtil;
import com.transsion.gamead.proguard.StartupTask;
import com.transsion.gamead.proguard.TaskExecutor;
import com.transsion.gamead.proguard.TrackerObserver;
import com.transsion.gamead.proguard.Logger;
import com.transsion.gamead.proguard.VersionUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GmManager {

    /**
     * App id of the active ad source, chosen by parseAppConfig from the source-specific key;
     * initAdSdk starts no SDK while it is empty.
     */
    String appId;
    /**
     * Only filled for ad source 3, where ATSDK.init takes it next to appId.
     */
    private String topOnAppKey;

    public boolean totalSwitch;
    public Application application;
    /**
     * Main-looper handler created in init when still null; it is passed to GameCoreInitializer and
     * used to post the Hisavana init onto the main thread.
     */
    public Handler handler;

    /**
     * The five unit ids are first filled by parseUnitConfig from a local config, then each is
     * replaced by a non-empty cloud value in checkConfig.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    public String rewardUnitId;
    public String nativeUnitId;
    public String appOpenUnitId;

    public boolean debuggable;
    private String env;
    /**
     * Either an unmodifiable view of the builder's list or an empty list; only a non-empty list is
     * pushed into the AdMob request configuration.
     */
    private List<String> testDeviceIds;

    /**
     * Set at the start of init; reportInitTime measures the whole init duration from this value.
     */
    private long startTime;
    /**
     * -1 before init, 100 while initializing, 200 when complete (isReady), 400 when the asset
     * config fails. It is volatile because worker threads, SDK callbacks and the main thread all
     * read or write it.
     */
    private volatile int state = -1;
    /**
     * Set before the application null check, so a first call that fails on a null application
     * still blocks every later call.
     */
    private volatile boolean initialized;
    /**
     * Decrypted adInfo taken from va_sdk_config.json in init; when non-empty and parseable it
     * takes priority over the file and asset configs in checkConfig.
     */
    private String localAdInfo = "";
    /**
     * True for any env other than "release"; it is passed to Hisavana as its test device flag.
     */
    boolean testMode = false;
    /**
     * hisavana云端配置是否获取成功
     */
    boolean hisavanaCloudOk = false;

    /**
     * Milliseconds from the Hisavana init call to its cloud callback; it stays 0 for other sources
     * and is reported by reportInitTime.
     */
    long hisavanaCloudTime = 0;

    /**
     * Gate shared by the config thread and the ad-source callback; whichever calls
     * markAdSourceLoaded second sees true and completes init.
     */
    static boolean adSourceLoaded = false;

    /**
     * Sets adSourceLoaded and returns its previous value as one atomic step.
     */
    private static synchronized boolean markAdSourceLoaded() {
        // The first caller reads false and the second reads true. Example: the config thread
        // finishes first, gets false and logs that it is waiting; the Hisavana cloud callback then
        // gets true and calls markInitComplete. Taking the lock keeps both parties from reading
        // false at the same moment.
        boolean loaded = adSourceLoaded;
        adSourceLoaded = true;
        return loaded;
    }

    public static int initState;

    /**
     * Text for state 400, set when the asset config cannot be loaded; getStateMessage returns it.
     */
    private static String errorMessage = "";

    /**
     * Bound to the main looper, so the listener is always called on the main thread whatever
     * thread called notifyState. The state code travels in the message bundle under "state".
     */
    private static final Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            int state = data.getInt("state");
            // initListener is read when the message is handled, not when it is sent, so a listener
            // replaced in between gets the pending states.
            initListener.onStateChange(state, getStateMessage(state));
        }
    };

    /**
     * Static, so a new setInitListener call replaces the listener for every caller; notifyState
     * drops states while this is null.
     */
    private static InitListener initListener;

    /**
     * Lazy holder: the JVM creates the instance on first access to this class, and class
     * initialization makes that creation thread-safe without locks.
     */
    static final class InstanceHolder {
        static final GmManager instance = new GmManager();
    }

    /**
     * Reads the keys of the active ad source: google_app_id for 2, TopOn_app_id plus TopOn_app_key
     * for 3, HS_app_id for 1; any other source leaves appId unchanged. A missing key throws
     * JSONException to the caller, which treats it as a failed parse.
     */
    private void parseAppConfig(JSONObject config) throws JSONException {
        GameCoreInitializer.get().appKey = config.getString("appkey");
        int adSource = AdConfigHelper.getAdSource();

        if (adSource == 2) {
            this.appId = config.getString("google_app_id");
        } else if (adSource == 3) {
            this.appId = config.getString("TopOn_app_id");
            this.topOnAppKey = config.getString("TopOn_app_key");
        } else if (adSource == 1) {
            this.appId = config.getString("HS_app_id");
        }

        // The tpush entries are optional as a pair: once tpush_appid is present, tpush_appkey must
        // also be there or getString throws.
        if (config.has("tpush_appid")) {
            GameCoreInitializer.get().tpushAppId = config.getString("tpush_appid");
            GameCoreInitializer.get().tpushAppKey = config.getString("tpush_appkey");
        }
        Logger.debug("GAD_Info", MessageBuilder.of("Get the app key = ").append(GameCoreInitializer.get().appKey).append(",appId = ").append(appId).toString());
    }


    /**
     * Same source switch as parseAppConfig, with unit keys that have no prefix (2), a TopOn_
     * prefix (3) or an HS_ prefix (1). All five keys must exist, or a JSONException leaves the
     * remaining fields unchanged.
     */
    private void parseUnitConfig(JSONObject config) throws JSONException {
        int adSource = AdConfigHelper.getAdSource();

        if (adSource == 2) {
            this.bannerUnitId = config.getString("BannerUnitId");
            this.interstitialUnitId = config.getString("InterstitialUnitId");
            this.rewardUnitId = config.getString("RewardUnitId");
            this.nativeUnitId = config.getString("NativeUnitId");
            this.appOpenUnitId = config.getString("AppOpenUnitId");
        } else if (adSource == 3) {
            this.bannerUnitId = config.getString("TopOn_BannerUnitId");
            this.interstitialUnitId = config.getString("TopOn_InterstitialUnitId");
            this.rewardUnitId = config.getString("TopOn_RewardUnitId");
            this.nativeUnitId = config.getString("TopOn_NativeUnitId");
            this.appOpenUnitId = config.getString("TopOn_AppOpenUnitId");
        } else if (adSource == 1) {
            this.bannerUnitId = config.getString("HS_BannerUnitId");
            this.interstitialUnitId = config.getString("HS_InterstitialUnitId");
            this.rewardUnitId = config.getString("HS_RewardUnitId");
            this.nativeUnitId = config.getString("HS_NativeUnitId");
            this.appOpenUnitId = config.getString("HS_AppOpenUnitId");
        }
    }

    /**
     * Reads the cached v_sdk_config.json under the app files dir. An absent or unreadable file
     * gives an empty string and returns false without touching configLoaded; otherwise
     * configLoaded records the parse result.
     */
    private boolean loadTempConfig() {
        String path = application.getFilesDir().getAbsoluteFile() + "/config/v_sdk_config.json";
        String content = this.readConfigFile(path);
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            AdConfigHelper.configLoaded = this.parseTempConfig(content);
            return AdConfigHelper.configLoaded;
        }
    }

    /**
     * Last fallback: parses the bundled game_sdk_config.json asset for the current env. Unlike the
     * other loaders, a failure here ends init with state 400.
     */
    private boolean loadAssetConfig() {
        InputStream inputStream = null;
        boolean result = true;

        try {
            inputStream = CoreUtil.getContext().getAssets().open("game_sdk_config.json");
            // The whole asset is read in one read call into a buffer sized by available().
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();
            String content = new String(bytes);
            String configEnv = GameCoreInitializer.get().env;

            // The section key for env "release" is "online"; any other env name is used as the key
            // unchanged.
            if ("release".equals(configEnv)) {
                configEnv = "online";
            }

            JSONObject envConfig = (new JSONObject(content)).getJSONObject(configEnv);
            this.parseAppConfig(envConfig);

            // Only the online section holds a per-channel array; other envs carry their unit ids
            // at the top level.
            if ("online".equals(configEnv)) {
                JSONArray channels = envConfig.getJSONArray("channel");
                JSONObject fallback = null;

                // An entry named "aha" is kept as the fallback. After each entry that is not the
                // current channel, the fallback fills empty unit ids. Example with entries [aha,
                // x, y] and channel y: index 0 applies aha, index 1 skips because the banner is no
                // longer empty, and index 2 matches and overwrites with y. With no match, aha's
                // ids remain.
                for (int index = 0; index < channels.length(); ++index) {
                    JSONObject channel = channels.getJSONObject(index);
                    String name;
                    if (channel.getString("name").equals("aha")) {
                        fallback = channel;
                    }
                    name = channel.getString("name");
                    if (name.equals(GameCoreInitializer.get().channel)) {
                        this.parseUnitConfig(channel);
                        break;
                    }

                    if (TextUtils.isEmpty(this.bannerUnitId) && null != fallback) {
                        this.parseUnitConfig(fallback);
                    }
                }

                if (TextUtils.isEmpty(GameCoreInitializer.get().appKey)) {
                    Logger.error("GAD_Info", "Can not find channel data, please check config file.");
                }
            } else {
                this.parseUnitConfig(envConfig);
            }
            if (!"release".equals(GameCoreInitializer.get().env)) {
                Logger.warn("GAD_Info", "Please ensure that the online version uses the 'release' environment configuration!");
            }
            return result;
        } catch (Exception e) {
            Logger.error("GAD_Info", "The game_sdk_config.json file cannot be found in \\src\\main\\assets in the Android project");
            Logger.error("GAD_Process", "Error info = " + e.getMessage());
            errorMessage = "The game_sdk_config.json file cannot be found in \\src\\main\\assets in the Android project";
            GmManager.this.state = 400;
            notifyState(GmManager.this.state);
            return false;
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same section and channel walk as loadAssetConfig, except that a match returns at once. A
     * failure only returns false, without state 400, so checkConfig can try the next source.
     */
    private boolean parseTempConfig(String content) {
        Logger.verbose("GAD_SECRET", "Check temp path config file.");
        JSONObject envConfig;
        boolean result = true;

        try {
            String configEnv = GameCoreInitializer.get().env;
            if ("release".equals(configEnv)) {
                configEnv = "online";
            }

            envConfig = (new JSONObject(content)).getJSONObject(configEnv);
            this.parseAppConfig(envConfig);
            if ("online".equals(configEnv)) {
                JSONArray arr = envConfig.getJSONArray("channel");
                JSONObject fallback = null;
                for(int index = 0; index < arr.length(); ++index) {
                    JSONObject channel = arr.getJSONObject(index);
                    String name;
                    if (channel.getString("name").equals("aha")) {
                        fallback = channel;
                    }
                    name = channel.getString("name");
                    if (name.equals(GameCoreInitializer.get().channel)) {
                        this.parseUnitConfig(channel);
                        return result;
                    }
                    if (TextUtils.isEmpty(this.bannerUnitId)) {
                        if (null != fallback) {
                            this.parseUnitConfig(fallback);
                        }
                    }
                }
            } else {
                this.parseUnitConfig(envConfig);
            }
        } catch (Exception e) {
            Logger.verbose("GAD_SECRET", "Temp config parse error.The error message = " + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Posts the code to the main-thread handler only when a listener exists; setInitListener
     * replays the current state, so a listener added late still gets the latest one.
     */
    private static synchronized void notifyState(int stateCode) {
        if (null != initListener) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("state", stateCode);
            message.setData(data);
            callbackHandler.sendMessage(message);
        }
    }

    /**
     * Joins the file's lines with no separators, then decodes the result through ConfigDecoder. A
     * missing file or any exception while reading or decoding returns "".
     */
    private String readConfigFile(String path) {
        String content = "";
        if (!new File(path).exists()) {
            return content;
        } else {
            try {
                FileInputStream fis = new FileInputStream(new File(path));
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String readLine = "";
                while ((readLine = br.readLine()) != null) {
                    sb.append(readLine);
                }
                br.close();
                isr.close();
                fis.close();
                return ConfigDecoder.decode(sb.toString());
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return content;
    }

    /**
     * Drops pending state messages so the listener gets no queued callbacks after this call.
     */
    static void clearHandler() {
        if (null != GmManager.callbackHandler) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the caller's thread. The config check and ad SDK start run on the single thread pool
     * submitted below, so init returns before ads are ready; isReady and the listener report
     * completion.
     */
    final void init(AdInitializer.Builder builder) {
        Log.i("GAD_Info", "Call init game ad sdk.");

        if (initialized) {
            Log.e("GAD_Info", "You should not call init twice! Please check your code.");
            return;
        }

        // Marked before any validation, so even a call rejected for a null application counts as
        // the single allowed call.
        initialized = true;

        if (builder.getApplication() == null) {
            Log.e("GAD_Info", "Application must not be null!");
            return;
        }

        startTime = System.currentTimeMillis();
        // 设置初始化状态为正在初始化
        state = 100;
        notifyState(state);
        // 初始化工具类
        EncryptSP.init(builder.getApplication());
        // 获取是否是安装第一次使用
        int firstLaunch = EncryptSP.getInt("first_launch", -1);
        if (firstLaunch == -1) {
            EncryptSP.putInt("first_launch", 0);
        } else {
            EncryptSP.putInt("first_launch", 1);
        }
        CoreUtil.init(builder.getApplication());

        // Network state registration goes to a background executor so it does not delay init.
        final NetWorkStateManager networkStateManager = NetWorkStateManager.InstanceHolder.instance;
        final Application networkApplication = builder.getApplication();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                networkStateManager.register(networkApplication);
            }
        });

        // The local file holds JSON with data and key; Decryptor turns them into PsMessageData
        // JSON. A non-empty adInfo becomes localAdInfo, and analytics is written to
        // AnalyticsConfig.localConfig before GameAnalytics.initTrack runs further down.
        String localFilePath = builder.getApplication().getFilesDir().getAbsoluteFile() + "/config/va_sdk_config.json";

        String localConfigInfo = readConfigFile(localFilePath);
        if (!TextUtils.isEmpty(localConfigInfo)) {
            Logger.verbose("GAD_Info", "Parse local config.");
            Gson gson = new Gson();
            PsMessage message = gson.fromJson(localConfigInfo, PsMessage.class);

            if (null != message) {
                String encryptData = message.data;
                String key = message.key;

                if (!TextUtils.isEmpty(encryptData) && !TextUtils.isEmpty(key)) {
                    try {
                        byte[] decryptData = Decryptor.decrypt(encryptData , key);
                        String dataStr = new String(decryptData);
                        if (!TextUtils.isEmpty(dataStr)) {
                            PsMessageData messageData = gson.fromJson(dataStr, PsMessageData.class);
                            if (null != messageData) {
                                String adInfo = messageData.adInfo;
                                PsMessageData.Analytics analytics = messageData.analytics;

                                if (!TextUtils.isEmpty(adInfo)) {
                                    Logger.verbose("GAD_Info", "Use local config.");
                                    this.localAdInfo = adInfo;
                                }

                                if (null != analytics) {
                                    String analyticsStr = gson.toJson(analytics);
                                    if (!TextUtils.isEmpty(analyticsStr)) {
                                        AnalyticsConfig.localConfig = analyticsStr;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse and decrypt failures are logged only when the exception carries a
                        // message, and init continues without a local config.
                        String error = e.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            Logger.error("GAD_Info", "Parse local config error! The error message = " + error);
                        }
                    }
                }
            }
        }

        AnalyticsConfig.enableAthena = true;

        // Only env "test" turns on analytics test mode, while testMode below covers every env
        // other than "release".
        boolean isTest = "test".equals(builder.getEnv());

        GameAnalytics.initTrack(new GameAnalytics.Builder(builder.getApplication()).setTest(isTest));

        EventReporter.packageName = builder.getApplication().getPackageName();
        try {
            // If the package lookup fails, versionName keeps whatever value it had before.
            EventReporter.versionName = builder.getApplication().getPackageManager().getPackageInfo(EventReporter.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new EventReporter.AppInfoProxy().report();


        this.application = builder.getApplication();

        this.debuggable = builder.isDebuggable();

        Logger.setDebuggable(builder.isDebuggable());
        this.totalSwitch = builder.isTotalSwitch();
        // 设置默认在主线程
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // An empty env counts as "release"; any other value, such as "test", turns on testMode and
        // is passed on as this.env.
        String builderEnv = builder.getEnv();
        if (TextUtils.isEmpty(builderEnv)) {
            builderEnv = "release";
        }

        if (!"release".equals(builderEnv)) {
            this.testMode = true;
            Logger.error("GAD_Info", "Test mode!Please remember to switch to release when going online!");
        }
        this.env = builderEnv;

        if (null != builder.getTestDeviceIds() && !builder.getTestDeviceIds().isEmpty()) {
            this.testDeviceIds = Collections.unmodifiableList(builder.getTestDeviceIds());
        } else {
            this.testDeviceIds = Collections.emptyList();
        }

        Logger.info("GAD_Info", MessageBuilder.of("Show sdk info, mode = 1,version = ").append(VersionUtil.getVersion(application)).append(",is debug = ").append(debuggable).append(",env = ").append(this.env).toString());

        // The core initializer gets the env and main handler here; the config loaders on the
        // worker thread read GameCoreInitializer.get().env and channel.
        GameCoreInitializer.init(new GameCoreInitializer.Builder(application).setDebuggable(debuggable).setEnv(this.env).setMainThreadHandler(handler));

        FloatBallManager.getInstance().init(this.application);

        // Config and SDK start-up run serially on the single thread pool. If checkConfig returns
        // false, no SDK is started and the state stays 100, or 400 when the asset config set it.
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("GAD_Info", "Check and config sdk.");
                if (checkConfig(GmManager.this)) {

                    new EventReporter.ChannelProxy().prepare().report();

                    new EventReporter.PackageProxy(PackageUtil.get()).report();

                    // 初始化广告sdk
                    initAdSdk(GmManager.this);

                    // reportState 20 means a deeplink report was held until init; it is sent now
                    // and reset to 10 so it is not sent twice.
                    DeeplinkState.initState = 10;
                    if (DeeplinkState.reportState == 20) {
                        Logger.info("GAD_DLink", "Report deeplink event when init.");
                        new EventReporter.DeeplinkProxy().report();
                        DeeplinkState.reportState = 10;
                    }

                    // 启动时请求渠道配置信息
                    ChannelHelper.getChannel(TrackerHelper.getTracker(TrackerChannel.class));

                    ChannelInitTask.run();

                    // TopOn 不需要等待广告源初始化完成
                    if (markAdSourceLoaded() || AdConfigHelper.getAdSource() == 3) {
                        reportInitTime(GmManager.this);
                        Logger.debug("GAD_Info", "Init sdk config complete.");
                        markInitComplete(GmManager.this);
                    } else {
                        Logger.debug("GAD_Info", "Wait ad source load complete.");
                    }
                    // Already set by the check above, so a source callback arriving later sees true
                    // and completes init.
                    adSourceLoaded = true;
                } else {
                    Logger.error("GAD_Info", "Init failed.Please check game_sdk_config.json file.");
                }
            }
        });

        AthenaHelper.setSdkVersion(VersionUtil.getVersion(builder.getApplication()));

        // Adds the tracker observer on the AsyncTask pool, off the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TrackerHelper.addObserver(new TrackerObserver());
                TrackerAccount tracker = TrackerHelper.getTracker(TrackerAccount.class);
            }
        });

        StartupTask.run();
    }

    /**
     * Picks a config in priority order: the decrypted localAdInfo, then a config already flagged
     * as loaded, then the v_sdk_config.json file, then the bundled asset. It returns false only
     * when the last two both fail; cloud overrides are applied afterwards whatever happens to
     * them.
     */
    static boolean checkConfig(GmManager gmManager) {
        //加载本地离线广告开关
        AdConfigHelper.offlineAdEnable = EncryptSP.getBoolean("offline_ad_enable", false);
        Logger.verbose("GAD_Info", "Enable offline ad state = " + AdConfigHelper.offlineAdEnable);

        // 启动时获取广告配置信息
        AdConfigHelper.getAdConfig(new EventReporter.ChannelProxy());

        // 是否至少有一份配置信息
        if (!TextUtils.isEmpty(gmManager.localAdInfo)
                && gmManager.parseTempConfig(gmManager.localAdInfo)) {
            AdConfigHelper.configLoaded = true;
        }  else if (!AdConfigHelper.configLoaded) {
            if (!gmManager.loadTempConfig() && !gmManager.loadAssetConfig()) {
                return false;
            }
        }

        // 用云端配置覆盖广告位id
        String adUnitConfig = AdConfigHelper.getAdUnitConfig();

        try {
            if (!TextUtils.isEmpty(adUnitConfig)) {
                JSONObject jsonObject = new JSONObject(adUnitConfig);
                JSONArray channelArray = jsonObject.getJSONArray("channel");

                for (int index = 0; index < channelArray.length(); ++index) {
                    JSONObject channelObject = channelArray.getJSONObject(index);

                    String name = channelObject.getString("name");
                    if (name.equals(GameCoreInitializer.get().channel)) {
                        Logger.debug("GAD_Process", "Get the config from cloud = " + channelObject.toString());
                        int adSource = AdConfigHelper.getAdSource();

                        // Each source reads its own key prefix, as in parseUnitConfig. A missing
                        // cloud key throws, which leaves that field and all later ones at their
                        // local values, and the method still returns true.
                        if (adSource == 2) {
                            String banner = gmManager.bannerUnitId;
                            String cloudBanner = channelObject.getString("BannerUnitId");
                            if (!TextUtils.isEmpty(cloudBanner)) {
                                banner = cloudBanner;
                            }
                            gmManager.bannerUnitId = banner;

                            String interstitial = gmManager.interstitialUnitId;
                            String cloudInterstitial = channelObject.getString("InterstitialUnitId");
                            if (!TextUtils.isEmpty(cloudInterstitial)) {
                                interstitial = cloudInterstitial;
                            }
                            gmManager.interstitialUnitId = interstitial;

                            String reward = gmManager.rewardUnitId;
                            String cloudReward = channelObject.getString("RewardUnitId");
                            if (!TextUtils.isEmpty(cloudReward)) {
                                reward = cloudReward;
                            }
                            gmManager.rewardUnitId = reward;

                            String nativeUnit = gmManager.nativeUnitId;
                            String cloudNative = channelObject.getString("NativeUnitId");
                            if (!TextUtils.isEmpty(cloudNative)) {
                                nativeUnit = cloudNative;
                            }
                            gmManager.nativeUnitId = nativeUnit;

                            String appOpen = gmManager.appOpenUnitId;
                            String cloudAppOpen = channelObject.getString("AppOpenUnitId");
                            if (!TextUtils.isEmpty(cloudAppOpen)) {
                                appOpen = cloudAppOpen;
                            }
                            gmManager.appOpenUnitId = appOpen;
                        } else if (adSource == 3) {
                            String banner = gmManager.bannerUnitId;
                            String cloudBanner = channelObject.getString("TopOn_BannerUnitId");
                            if (!TextUtils.isEmpty(cloudBanner)) {
                                banner = cloudBanner;
                            }
                            gmManager.bannerUnitId = banner;

                            String interstitial = gmManager.interstitialUnitId;
                            String cloudInterstitial = channelObject.getString("TopOn_InterstitialUnitId");
                            if (!TextUtils.isEmpty(cloudInterstitial)) {
                                interstitial = cloudInterstitial;
                            }
                            gmManager.interstitialUnitId = interstitial;

                            String reward = gmManager.rewardUnitId;
                            String cloudReward = channelObject.getString("TopOn_RewardUnitId");
                            if (!TextUtils.isEmpty(cloudReward)) {
                                reward = cloudReward;
                            }
                            gmManager.rewardUnitId = reward;

                            String nativeUnit = gmManager.nativeUnitId;
                            String cloudNative = channelObject.getString("TopOn_NativeUnitId");
                            if (!TextUtils.isEmpty(cloudNative)) {
                                nativeUnit = cloudNative;
                            }
                            gmManager.nativeUnitId = nativeUnit;

                            String appOpen = gmManager.appOpenUnitId;
                            String cloudAppOpen = channelObject.getString("TopOn_AppOpenUnitId");
                            if (!TextUtils.isEmpty(cloudAppOpen)) {
                                appOpen = cloudAppOpen;
                            }
                            gmManager.appOpenUnitId = appOpen;
                        } else if (adSource == 1) {
                            String banner = gmManager.bannerUnitId;
                            String cloudBanner = channelObject.getString("HS_BannerUnitId");
                            if (!TextUtils.isEmpty(cloudBanner)) {
                                banner = cloudBanner;
                            }
                            gmManager.bannerUnitId = banner;

                            String interstitial = gmManager.interstitialUnitId;
                            String cloudInterstitial = channelObject.getString("HS_InterstitialUnitId");
                            if (!TextUtils.isEmpty(cloudInterstitial)) {
                                interstitial = cloudInterstitial;
                            }
                            gmManager.interstitialUnitId = interstitial;

                            String reward = gmManager.rewardUnitId;
                            String cloudReward = channelObject.getString("HS_RewardUnitId");
                            if (!TextUtils.isEmpty(cloudReward)) {
                                reward = cloudReward;
                            }
                            gmManager.rewardUnitId = reward;

                            String nativeUnit = gmManager.nativeUnitId;
                            String cloudNative = channelObject.getString("HS_NativeUnitId");
                            if (!TextUtils.isEmpty(cloudNative)) {
                                nativeUnit = cloudNative;
                            }
                            gmManager.nativeUnitId = nativeUnit;

                            String appOpen = gmManager.appOpenUnitId;
                            String cloudAppOpen = channelObject.getString("HS_AppOpenUnitId");
                            if (!TextUtils.isEmpty(cloudAppOpen)) {
                                appOpen = cloudAppOpen;
                            }
                            gmManager.appOpenUnitId = appOpen;
                        }
                    }
                }
            } else {
                Logger.debug("GAD_Process", "Empty cloud config data.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * With an empty appId, no ad SDK is started, no init event is reported and the offline ad task
     * below is not scheduled.
     */
    static void initAdSdk(final GmManager gmManager) {
        if (TextUtils.isEmpty(gmManager.appId)) {
            Logger.error("GAD_Info", "Can not get appid, please check had config.json file in assets.");
        } else {
            int adSource = AdConfigHelper.getAdSource();
            new EventReporter.InitProxy(adSource).report();
            Logger.info("GAD_Info", "Init ad source , current use ad source = " + adSource);

            // TopOn starts directly on this worker thread and never touches adSourceLoaded, which
            // is why the caller completes init without waiting for it.
            if (adSource == 3) {
                Logger.debug("GAD_Info", MessageBuilder.of("Init top on sdk. The appid = ").append(gmManager.appId).toString());
                ATSDK.setNetworkLogDebug(gmManager.debuggable);
                ATSDK.init(CoreUtil.getContext(), gmManager.appId, gmManager.topOnAppKey);
            } else if (adSource == 1) {
                // Hisavana init is posted to the main-thread handler, and its cloud callback is
                // one of the two parties that gate completion.
                gmManager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("GAD_Info", MessageBuilder.of("Init hisavana sdk, the appid = ").append(gmManager.appId).toString());

                        if (gmManager.testMode) {
                            Logger.warn("GAD_Info", "Hisavana work in test device mode.");
                        }

                        final long startTime =System.currentTimeMillis();

                         TAdManager.init(gmManager.application, new TAdManager.AdConfigBuilder()
                                 .setAppId(gmManager.appId)
                                 .testDevice(gmManager.testMode)
                                 .setDebug(gmManager.debuggable)
                                 .setCloudCompleteListener(new TAdManager.OnCloudCompleteListener() {
                                     @Override
                                     public void onCloudComplete(int code, String msg) {
                                         // Elapsed time from just before TAdManager.init until the
                                         // cloud callback, kept for both reports.
                                         gmManager.hisavanaCloudTime = System.currentTimeMillis() - startTime;
                                         int success = 1;
                                         if (code == 0) {
                                             gmManager.hisavanaCloudOk = true;
                                             Logger.debug("GAD_Info", "On get hisavana cloud data successful.");
                                         } else {
                                             success = 0;
                                             Logger.error("GAD_Info", "On get hisavana cloud data fail, the error code = " + code + ",error message = " + msg);
                                             gmManager.hisavanaCloudOk = false;
                                         }

                                         // Code 0 counts as success (1) and any other code as
                                         // failure (0); the last argument 1 selects the Hisavana
                                         // counter.
                                         reportInitCount(gmManager, gmManager.hisavanaCloudTime, success, 1);


                                         // If the config thread already passed the gate, this
                                         // callback completes init; otherwise the config thread
                                         // completes it when it reaches its own check.
                                         if (markAdSourceLoaded()) {
                                             Logger.debug("GAD_Info", "Init sdk config complete.");
                                             reportInitTime(gmManager);
                                             markInitComplete(gmManager);
                                         } else {
                                             adSourceLoaded = true;
                                         }
                                     }
                                 }).build());
                    }
                });
            } else {
                // Any source other than 1 and 3, including 2, uses AdMob; test device ids are set
                // before MobileAds.initialize so the first requests use them.
                Logger.info("GAD_Info", "Prepare to init admob.");

                if (null != gmManager.testDeviceIds && gmManager.testDeviceIds.size() > 0) {
                    // 打印警告提示
                    Logger.error("GAD_Info", "Add test device to request ad. Please remember to remove it when going online!");
                    // 设置测试设备
                    MobileAds.setRequestConfiguration(
                            MobileAds.getRequestConfiguration()
                                    .toBuilder()
                                    .setTestDeviceIds(gmManager.testDeviceIds)
                                    .build());
                }

                final long startTime = System.currentTimeMillis();
                // AdMobInitListener gets the manager and this start time to handle the AdMob init
                // result.
                MobileAds.initialize(CoreUtil.getContext(), new AdMobInitListener(gmManager, startTime));
            }

            // Initializes the offline ad provider in the background and reports its state and how
            // long init took, as getAdVer timing.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long initTime = System.currentTimeMillis();
                    PsAdProvider.getInstance().init();
                    long enableTime = System.currentTimeMillis();
                    Logger.debug("GAD_Interstitial", MessageBuilder.of("Ps offline ad state = ").append(PsAdProvider.offlineState).toString());
                    new EventReporter.OfflineStateProxy(PsAdProvider.offlineState).report();
                    new EventReporter.TimingProxy("getAdVer", enableTime - initTime, PsAdProvider.offlineState).report();
                }
            });
        }
    }

    static void reportInitTime(GmManager gmManager) {
        // Total time since init began, sent with the first_launch flag and the Hisavana cloud
        // result, which stays false and 0 for other sources.
        long costTime = System.currentTimeMillis() - gmManager.startTime;
        new EventReporter.InitProxy(costTime, EncryptSP.getInt("first_launch", -1), gmManager.hisavanaCloudOk, gmManager.hisavanaCloudTime).report();
    }

    /**
     * @param costTime 请求时长 毫秒
     * @param status 状态
     * @param adSource 广告商
     */
    static void reportInitCount(GmManager gmManager, long costTime, int status, int adSource) {
        // Only sources 2 and 1 have a persisted counter; any other source, such as 3, reports
        // nothing. A missing counter (-1) starts at 1, otherwise it goes up by one: a saved 4 is
        // stored and reported as 5.
        String countKey = "";
        int count = 1;
        if (adSource == 2) {
            countKey = "AdMobInitTimes";
        } else if (adSource == 1) {
            countKey = "HsInitTimes";
        }


        if (!TextUtils.isEmpty(countKey)) {
            int savedCount = EncryptSP.getInt(countKey, -1);
            if (savedCount != -1) {
                count = savedCount + 1;
            }

            EncryptSP.putInt(countKey, count);
            new EventReporter.InitProxy(costTime, adSource, count, status).report();
        }
    }

    /**
     * 根据状态返回相对应的状态描述
     */
    static String getStateMessage(int state) {
        // Only state 400 has text, the stored errorMessage; every other code maps to "".
        String message = "";
        if (state == 400) {
            message = errorMessage;
        }

        return message;
    }

    final void setInitListener(InitListener listener) {
        // Replays the current state at once, so a listener set before init receives -1 and one set
        // after completion receives 200.
        initListener = listener;
        notifyState(this.state);
    }

    final boolean isReady() {
        // Only 200 counts as ready; 100, 400 and -1 all return false.
        return this.state == 200;
    }

    static void markInitComplete(GmManager gmManager) {
        // Called once the ad-source gate is passed, either from the config thread or from the
        // Hisavana cloud callback.
        gmManager.state = 200;
        notifyState(gmManager.state);
    }
}
