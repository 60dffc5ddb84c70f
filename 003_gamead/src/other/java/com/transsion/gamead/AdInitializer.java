/*
 * Sets up the game ad SDK once per process and holds the ad unit IDs that other code reads. The
 * static init stores a single instance; its constructor sets up GameCoreInitializer and then runs
 * a background task. That task reads the bundled game_sdk_config.json for the current environment
 * and channel, and overrides unit IDs from the remote ad-jump config. It also loads upgrade info,
 * starts push and the ad networks, and schedules the no-network and upgrade dialogs on the main
 * thread. Unit ID fields stay null until that task has filled them.
 */
package com.transsion.gamead;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hisavana.mediation.config.TAdManager;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.gamead.adconfig.AnalysisConfig;
import com.transsion.gamead.impl.floatad.ImageSwitcher;
import com.transsion.gamead.proguard.AthenaAdReporter;
import com.transsion.gamead.proguard.SdkInitEvent;
import com.transsion.gamead.view.AdDialogHelper;
import com.transsion.gamead.view.NoNetDialog;
import com.transsion.gamead.view.UpgradeDialog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;
import com.transsion.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInitializer {
    /**
     * Runs the Tracker setup posted from init; defaults to AsyncTask.THREAD_POOL_EXECUTOR when the
     * builder gives none.
     */
    public final Executor executor;
    /**
     * Always bound to the main looper, because Builder.setMainThreadHandler rejects any other
     * looper and the fallback is built on Looper.getMainLooper().
     */
    public final Handler mainHandler;
    public final boolean totalSwitch;

    private static volatile AdInitializer instance;
    public final Application application;
    public final boolean testDevice;
    /**
     * Environment name, "release" when the builder leaves it null or empty; the config reader maps
     * "release" to the "online" section of the asset file.
     */
    public final String env;
    /**
     * Read-only list that is never null: empty when the builder gives null or an empty list.
     */
    public final List<String> testDeviceIds;
    /**
     * Ad network app ID from the config key matching the channel type (google_app_id, TopOn_app_id
     * or HS_app_id); it stays null for any other type, and then adChannelInit does nothing.
     */
    private String appId;
    private String topOnAppKey;

    /**
     * Only the first call takes effect; later calls return at the outer or inner null check.
     * CoreUtil.init must come before build, because the constructor's background task reads
     * CoreUtil.getContext(). The instance is built outside the lock, and the inner check decides
     * which instance is published.
     */
    public static void init(final Builder builder) {
        if (instance != null) {
            return;
        }

        // 初始化全局 Context
        CoreUtil.init(builder.application);
        // 优先构造好 AdInitializer，下面会用到
        final AdInitializer adInitializer = builder.build();
        synchronized (AdInitializer.class) {
            if (instance != null) {
                return;
            }
            instance = adInitializer;
            final Application application = adInitializer.application;
            AthenaHelper.addDefaultHandler(new AdVersionInjector(application));

            // Tracker 放到子线程执行
            adInitializer.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 运营分析的数据上报
                    TrackerHelper.addObserver(new AthenaAdReporter());
                    TrackerAccount tracker = (TrackerAccount) TrackerHelper.getTracker(TrackerAccount.class);
                }
            });
        }
        AdDialogHelper.init();
    }

    /**
     * Throws NullPointerException until init has stored an instance, so callers must run init
     * first.
     */
    public static AdInitializer get() {
        if (instance != null) {
            return instance;
        }
        throw new NullPointerException("init first");
    }

    /**
     * Copies builder settings with defaults and initialises GameCoreInitializer with the same
     * debuggable flag, executor, env and handler. It does this before starting the config task,
     * because that task reads GameCoreInitializer.get() for env, channel and appKey.
     */
    private AdInitializer(Builder builder) {
        application = builder.application;
        String subPackageName = builder.subId;
        executor = builder.executor != null ? builder.executor : AsyncTask.THREAD_POOL_EXECUTOR;
        totalSwitch = builder.totalSwitch;
        mainHandler = builder.mainThreadHandler != null
        ? builder.mainThreadHandler : new Handler(Looper.getMainLooper());
        testDevice = builder.debuggable;
        env = !TextUtils.isEmpty(builder.env) ? builder.env : "release";
        if (builder.testDeviceIds != null && !builder.testDeviceIds.isEmpty()) {
            testDeviceIds = Collections.unmodifiableList(builder.testDeviceIds);
        } else {
            testDeviceIds = Collections.emptyList();
        }
        GameCoreInitializer.init(new GameCoreInitializer.Builder(application)
        .setDebuggable(testDevice)
        .setExecutor(executor)
        .setEnv(env)
        .setMainThreadHandler(mainHandler));

        // 子线程执行
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {

                // 先读取包内资源，进行赋值
                InputStream inputStream = null;
                try {
                    AnalysisConfig.register(new SdkInitEvent());
                    inputStream = CoreUtil.getContext().getAssets()
                    .open("game_sdk_config.json");

                    // Sizes the buffer from available() and reads it in one call, so the whole
                    // asset is expected to arrive in a single read.
                    byte[] bs = new byte[inputStream.available()];

                    inputStream.read(bs);
                    inputStream.close();
                    String str = new String(bs);

                    String environment = GameCoreInitializer.get().env;
                    // The asset keys its sections by environment, and the release build uses the
                    // section named "online"; any other env string is used as the key directly.
                    if ("release".equals(environment)) {
                        environment = "online";
                    }

                    JSONObject root = new JSONObject(str);
                    // 读取出不同环境对应的资源
                    root = root.getJSONObject(environment);

                    // App-level keys are applied before channel keys. If "appkey" is missing,
                    // getString throws, the catch below logs it, and no unit IDs are set from the
                    // asset.
                    applyAppConfig(root);
                    if ("online".equals(environment)) {
                        // 不同平台包对应的资源不同，需要进一步获取对应平台的数据
                        JSONArray channels = root.getJSONArray("channel");
                        JSONObject result_json = null;
                        // Scans the channel array: an item named "aha" is remembered as a
                        // fallback, and the item whose name equals the current channel wins and
                        // stops the loop. Example with [aha, x, y] and channel y: at i=0 aha is
                        // applied because bannerUnitId is still empty; at i=1 nothing changes once
                        // aha has set a banner ID; at i=2 y is applied over it and the loop
                        // breaks.
                        for (int i = 0; i < channels.length(); i++) {
                            JSONObject item = channels.getJSONObject(i);
                            String channel = item.getString("name");
                            if (channel.equals("aha")) {

                                result_json = item;
                            }

                            if (item.getString("name")
                            .equals(GameCoreInitializer.get().channel)) {
                                applyChannelConfig(item);
                                break;
                            } else if (TextUtils.isEmpty(bannerUnitId) && result_json != null) {
                                applyChannelConfig(result_json);
                            }
                        }
                        // Only logs. An unknown channel with no "aha" entry leaves the unit IDs
                        // null without stopping start-up.
                        if (TextUtils.isEmpty(GameCoreInitializer.get().appKey)) {
                            Log.e("GameCore", "can not find channel data!!");
                        }
                    } else {
                        // Outside "online", the environment section itself carries the unit ID
                        // keys, with no per-channel array.
                        applyChannelConfig(root);
                    }
                    GameSDKUtils.LOG.i("AppKey is " + GameCoreInitializer.get().appKey);
                    GameSDKUtils.LOG.i("MCC MNC is " + DeviceParams.mcc(null, null, null));
                    GameSDKUtils.LOG.i("Test mode is " + GameCoreInitializer.get().env);
                    GameSDKUtils.LOG.i("Gaid is " + DeviceInfo.getGAId());
                    if (!"release".equals(GameCoreInitializer.get().env)) {
                        Log.e("GameSDK", "The app ["
                        + CoreUtil.getContext().getPackageName()
                        + "] use error mode(should be 'release' mode): "
                        + GameCoreInitializer.get().env);
                    }
                } catch (IOException e) {
                    Log.d("GameSDK", "readconfig", e);
                } catch (JSONException e) {
                    Log.d("GameSDK", "readconfig", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 只有以下 AppId 和 AppKey 都不为空才集成 push
                if (!TextUtils.isEmpty(GameCoreInitializer.get().tpushAppId) && !TextUtils
                .isEmpty(GameCoreInitializer.get().tpushAppKey)) {
                    // Posted to the main handler, so PushManager init and receiver registration
                    // happen on the main thread. Its last argument is true for every env other
                    // than "release".
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 初始化 push 服务
                            PushManager.getInstance().init(application.getBaseContext(),
                            GameCoreInitializer.get().tpushAppId,
                            GameCoreInitializer.get().tpushAppKey,
                            GameCoreInitializer.get().env.equals(
                            "release")?false:true);
                            PushBroadcastReceiver tpushReceiver = new PushBroadcastReceiver();
                            PushManager.getInstance().registerReceiver(application, tpushReceiver);
                        }
                    });
                }

                // 按渠道覆盖广告位配置
                String data = null;
                // Remote overrides run after the asset, so a non-empty remote value replaces the
                // asset's unit ID, while an empty one keeps it.
                data = AnalysisConfig.getAdJumpConfig();
                try {
                    JSONArray channels = (new JSONObject(data)).getJSONArray("channel");
                    // Each entry whose name equals the current channel is applied, reading the key
                    // set that matches the channel type. A missing key makes getString throw,
                    // which skips that key and every later override. Earlier assignments stay in
                    // place.
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject channelData = channels.getJSONObject(i);
                        String channel = channelData.getString("name");
                        if (channel.equals(GameCoreInitializer.get().channel)) {
                            GameSDKUtils.LOG.d("Channel ad config: " + channelData.toString());
                            int channelType = AnalysisConfig.getChannelType();
                            if (channelType == 2) {
                                bannerUnitId = pickUnitId(bannerUnitId, channelData.getString
                                ("BannerUnitId"));
                                interstitialUnitId = pickUnitId(interstitialUnitId,
                                channelData.getString("InterstitialUnitId"));
                                rewardUnitId = pickUnitId(rewardUnitId, channelData.getString
                                ("RewardUnitId"));
                                nativeUnitId = pickUnitId(nativeUnitId, channelData.getString
                                ("NativeUnitId"));
                                appOpenUnitId = pickUnitId(appOpenUnitId, channelData.getString
                                ("AppOpenUnitId"));
                            } else if (channelType == 3) {
                                bannerUnitId = pickUnitId(bannerUnitId, channelData.getString
                                ("TopOn_BannerUnitId"));
                                interstitialUnitId = pickUnitId(interstitialUnitId,
                                channelData.getString("TopOn_InterstitialUnitId"));
                                rewardUnitId = pickUnitId(rewardUnitId, channelData.getString
                                ("TopOn_RewardUnitId"));
                                nativeUnitId = pickUnitId(nativeUnitId, channelData.getString
                                ("TopOn_NativeUnitId"));
                                appOpenUnitId = pickUnitId(appOpenUnitId, channelData
                                .getString("TopOn_AppOpenUnitId"));
                            } else if (channelType == 1) {
                                bannerUnitId = pickUnitId(bannerUnitId, channelData.getString
                                ("HS_BannerUnitId"));
                                interstitialUnitId = pickUnitId(interstitialUnitId,
                                channelData.getString("HS_InterstitialUnitId"));
                                rewardUnitId = pickUnitId(rewardUnitId, channelData.getString
                                ("HS_RewardUnitId"));
                                nativeUnitId = pickUnitId(nativeUnitId, channelData.getString
                                ("HS_NativeUnitId"));
                                appOpenUnitId = pickUnitId(appOpenUnitId, channelData
                                .getString("HS_AppOpenUnitId"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 升级配置信息
                JSONArray jsonArray = null;
                // Upgrade entries are matched on "platform" rather than "name", and "isUpdate"
                // counts as true only when it equals 1.
                data = AnalysisConfig.getUpgradeConfig();

                try {
                    jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject channelData = jsonArray.getJSONObject(i);
                        String channel = channelData.getString("platform");
                        if (channel.equals(GameCoreInitializer.get().channel)) {
                            GameSDKUtils.LOG.d("version info: " + channelData);
                            String downUrl = channelData.getString("download");
                            String version = channelData.getString("version");
                            boolean isUpdate = channelData.getInt("isUpdate") == 1;
                            // Versions are compared numerically, dot-separated part by part. The
                            // dialog info is set only when the installed version is older than
                            // the remote one.
                            if (compareVersion(AppUtil.getVersionName(), version) < 0) {
                                UpgradeDialog.setUpgradeInfo(downUrl, version, isUpdate);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // 延迟显示无网络和升级提示
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoNetDialog.showIfNoNet();
                        UpgradeDialog.show();
                    }
                }, 1000);

                // Runs after applyAppConfig so that appId and topOnAppKey are known. If the asset
                // read failed, appId is null and this returns at once.
                adChannelInit();

                // 打印开始日志
                GameSDKUtils.LOG.i("AdInitializer begin");

                new SdkInitEvent().build().report();

                ChannelHelper.getChannel((TrackerChannel) TrackerHelper.getTracker(TrackerChannel
                .class));

                // MobileAds is started for every channel type. Its completion callback asks
                // ImageSwitcher for more ads.
                MobileAds.initialize(CoreUtil.getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        ImageSwitcher.getInstance().needsMoreAds();
                    }
                });


                // Test device IDs are applied only in debuggable builds. An empty list is passed
                // through when none were given.
                if (testDevice) {
                    MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration()
                    .toBuilder().setTestDeviceIds(testDeviceIds).build());
                }

                // 打印结束日志
                GameSDKUtils.LOG.i("AdInitializer end");

            }
        });


    }

    /**
     * Sets GameCoreInitializer's appKey and picks the app ID key by channel type. It throws
     * JSONException when a required key is missing, which leaves later fields unset. tpush_appkey
     * is required only when tpush_appid exists.
     */
    void applyAppConfig(JSONObject root) throws JSONException {
        // 所有渠道都需要 app key
        GameCoreInitializer.get().appKey = root.getString("appkey");

        int channelType = AnalysisConfig.getChannelType();
        if (channelType == 2) {
            appId = root.getString("google_app_id");
        } else if (channelType == 3) {
            appId = root.getString("TopOn_app_id");
            topOnAppKey = root.getString("TopOn_app_key");
        }
        else if(channelType==1){
            appId=root.getString("HS_app_id");
        }
        // 推送配置
        if (root.has("tpush_appid")) {
            GameCoreInitializer.get().tpushAppId = root.getString("tpush_appid");
            GameCoreInitializer.get().tpushAppKey = root.getString("tpush_appkey");
        }
    }

    /**
     * Overwrites all five unit IDs from one JSON object using the key set for the channel type.
     * Any missing key throws and stops assignment partway, and any other channel type changes
     * nothing.
     */
    void applyChannelConfig(JSONObject item) throws JSONException {
        int channelType = AnalysisConfig.getChannelType();
        if (channelType == 2) {
            bannerUnitId = item.getString("BannerUnitId");
            interstitialUnitId = item.getString("InterstitialUnitId");
            rewardUnitId = item.getString("RewardUnitId");
            nativeUnitId = item.getString("NativeUnitId");
            appOpenUnitId = item.getString("AppOpenUnitId");
        } else if (channelType == 3) {
            bannerUnitId = item.getString("TopOn_BannerUnitId");
            interstitialUnitId = item.getString("TopOn_InterstitialUnitId");
            rewardUnitId = item.getString("TopOn_RewardUnitId");
            nativeUnitId = item.getString("TopOn_NativeUnitId");
            appOpenUnitId = item.getString("TopOn_AppOpenUnitId");
        }
        else if(channelType==1){
            bannerUnitId=item.getString("HS_BannerUnitId");
            interstitialUnitId = item.getString("HS_InterstitialUnitId");
            rewardUnitId = item.getString("HS_RewardUnitId");
            nativeUnitId = item.getString("HS_NativeUnitId");
            appOpenUnitId = item.getString("HS_AppOpenUnitId");

        }
    }

    /**
     * Keeps the current value when the new one is null or empty. For example, ("a1", "") returns
     * "a1", and ("a1", "b2") returns "b2".
     */
    String pickUnitId(String need, String got) {
        return TextUtils.isEmpty(got) ? need : got;
    }

    /**
     * Compares dot-separated versions numerically, part by part; missing parts count as 0, and
     * each part is cut at its first non-digit. Examples: "1.10" vs "1.9" gives 1 because 10 > 9,
     * "2.0" vs "2" gives 0, and "1.2-beta" is read as 1.2. A part too long for a long makes
     * parseLong throw, and the caller's catch then skips that entry.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim().replaceAll("\\D.*", "") : "";
            String q = i < y.length ? y[i].trim().replaceAll("\\D.*", "") : "";
            long m = p.isEmpty() ? 0 : Long.parseLong(p);
            long n = q.isEmpty() ? 0 : Long.parseLong(q);
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Starts the network SDK that matches the channel type, using appId and topOnAppKey from
     * applyAppConfig. Type 3 runs ATSDK on the calling thread, with network logging tied to
     * testDevice. Type 1 posts TAdManager.init to the main thread. Other types do nothing here.
     */
    public void adChannelInit() {
        if (TextUtils.isEmpty(appId)) return;
        int channelType = AnalysisConfig.getChannelType();
        if (channelType == 3) {
            ATSDK.setNetworkLogDebug(testDevice);
            ATSDK.init(CoreUtil.getContext(), appId, topOnAppKey);
        }
        else if(channelType==1){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TAdManager.init(application, new TAdManager.AdConfigBuilder()
                    .setAppId(appId).testDevice(testDevice).build());
                }
            });
        }
    }


    /**
     * Collects settings for AdInitializer; only the application is required, and every other field
     * falls back to a default in the constructor.
     */
    public static class Builder {
        private String subId;
        private Executor executor;
        private boolean totalSwitch = true;
        private final Application application;
        private Handler mainThreadHandler;
        private boolean debuggable;
        private String env;
        private List<String> testDeviceIds;

        /**
         * A null application throws at once, since the constructor and CoreUtil.init both rely on
         * it.
         */
        public Builder(Application application) {
            if (application == null) {
                throw new NullPointerException();
            }
            this.application = application;
        }

        /**
         * Null is accepted and later replaced by a main-looper handler, while a handler on any
         * other looper is rejected.
         */
        public Builder setMainThreadHandler(Handler mainThreadHandler) {
            if (mainThreadHandler != null
            && mainThreadHandler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.mainThreadHandler = mainThreadHandler;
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

        /**
         * Sets env only if no env was set yet, so call order matters. setEnv("x") then
         * setDebuggable(true) keeps "x", while setDebuggable(true) alone gives "test", which a
         * later setEnv can still replace.
         */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            if (this.env == null) {
                this.env = debuggable ? "test" :
                "release";
            }
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        public Builder setTotalSwitch(boolean totalSwitch) {
            this.totalSwitch = totalSwitch;
            return this;
        }

        public AdInitializer build() {
            return new AdInitializer(this);
        }
    }

    /**
     * Unit IDs are filled by the constructor's background task from the asset and the remote
     * config, and stay null until that runs or if no matching keys are found.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    public String rewardUnitId;
    public String nativeUnitId;
    public String appOpenUnitId;
    public boolean enabled = true;

    /**
     * Returns the key read from the config asset, which is not set until the background task has
     * run applyAppConfig.
     */
    public String getAppKey() {
        return GameCoreInitializer.get().appKey;
    }
}
