/*
 * Builds one process-wide AdInitInfo of ad unit ids, app ids and push keys on first demand, and
 * hands callers the right unit id for each ad type. runAfterInitCompleted queues a callback and,
 * if no build has started, schedules initParam on the GameCoreInitializer executor. initParam
 * fills a builder from AdInitializer, then the asset AdSdkConfig, then optionally the ad-source
 * JSON, and on success drains the queue. initState, initInfo, pendingCallbacks and unitIds are
 * shared under one read/write lock, and callbacks always run after that lock is released. unitIds
 * also collects ids from addUnitIds and forwards them to ExternalSdkInit.
 */
package com.transsion.gamead;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.bean.AdSdkConfig;
import com.transsion.gamead.impl.ExternalSdkInit;
import com.transsion.gamead.proguard.RequestFlags;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.channel.ChanneltHelper;
import com.transsion.gamecore.util.ConfigAssetFileReader;
import com.transsion.push.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdUnitIdProvider {

    /**
     * A request for the unit id of one ad type. type is fixed at construction and is passed back
     * to run together with the channel value from getChannelType and the id chosen by
     * selectUnitId.
     */
    public abstract static class AdTypeCallback {
        public final int type;

        public AdTypeCallback(int type) {
            this.type = type;
        }

        public abstract void run(int type, int channel, String unitId);
    }


    /**
     * Holder idiom: the JVM initializes this class, and so creates the single instance, only on
     * the first get(), and class initialization is thread-safe.
     */
    private static class InstanceHolder {
        private static final AdUnitIdProvider INSTANCE = new AdUnitIdProvider();
    }

    public static AdUnitIdProvider get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Non-empty unit ids gathered from the built info and from addUnitIds; touched only under
     * readLock or writeLock and handed out only as copies.
     */
    private final Set<String> unitIds = new ArraySet<>();

    /**
     * Both locks come from one ReentrantReadWriteLock, so readers can run together but exclude a
     * writer.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    /**
     * Null until initParam succeeds; written only under writeLock.
     */
    private AdInitInfo initInfo;
    /**
     * 1 means not started, 2 means building and 3 means done. The state moves forward, or back to
     * 1 if building fails, and only under writeLock.
     */
    private int initState = 1;
    /**
     * Callbacks that arrived before the info was built; created lazily, then taken once by
     * takePendingCallbacks, which resets it to null.
     */
    private List<AdTypeCallback> pendingCallbacks;

    private AdUnitIdProvider() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    /**
     * Maps ad types 1 to 5 to the banner, interstitial, reward, app open or native id, using the
     * hisavana or admob variant according to useHisavana. For example, type 3 with useHisavana
     * true gives hisavanaRewardUnitId. Any other type throws, and the exception propagates out of
     * notifyCallback to its caller.
     */
    private String selectUnitId(AdInitInfo init, int type) {
        boolean on = init.useHisavana;
        if (type == TYPE_ONE) {
            return on ? init.hisavanaBannerUnitId : init.admobBannerUnitId;
        } else if (type == TYPE_TWO) {
            return on ? init.hisavanaInterstitialUnitId : init.admobInterstitialUnitId;
        } else if (type == TYPE_THREE) {
            return on ? init.hisavanaRewardUnitId : init.admobRewardUnitId;
        } else if (type == 4) {
            return on ? init.hisavanaAppOpenUnitId : init.admobAppOpenUnitId;
        } else if (type == 5) {
            return on ? init.hisavanaNativeUnitId : init.admobNativeUnitId;
        }
        throw new IllegalArgumentException("not found ad type of " + type);
    }

    /**
     * A null callback is ignored, so runAfterInitCompleted(null) only triggers the build without
     * notifying anything.
     */
    private void notifyCallback(AdInitInfo init, AdTypeCallback callback) {
        if (callback == null) {
            return;
        }
        callback.run(callback.type, getChannelType(init), selectUnitId(init, callback.type));
    }

    // 2 when hisavana is used, else 1
    private int getChannelType(AdInitInfo init) {
        return init.useHisavana ? 2 : 1;
    }

    private void addPendingCallback(AdTypeCallback callback) {
        if (pendingCallbacks == null) {
            this.pendingCallbacks = new LinkedList<>();
        }
        this.pendingCallbacks.add(callback);
    }

    private List<AdTypeCallback> takePendingCallbacks() {
        List<AdTypeCallback> callbacks = this.pendingCallbacks;
        this.pendingCallbacks = null;
        return callbacks;
    }

    /**
     * Adds only the four non-empty hisavana reward, interstitial, banner and native ids; the app
     * open id and all admob ids stay out of the set. Called under writeLock in initParam.
     */
    private void collectUnitIds(AdInitInfo init) {
        if (init == null) {
            return;
        }
        Set<String> ids = this.unitIds;
        if (!TextUtils.isEmpty(init.hisavanaRewardUnitId)) {
            ids.add(init.hisavanaRewardUnitId);
        }
        if (!TextUtils.isEmpty(init.hisavanaInterstitialUnitId)) {
            ids.add(init.hisavanaInterstitialUnitId);
        }
        if (!TextUtils.isEmpty(init.hisavanaBannerUnitId)) {
            ids.add(init.hisavanaBannerUnitId);
        }
        if (!TextUtils.isEmpty(init.hisavanaNativeUnitId)) {
            ids.add(init.hisavanaNativeUnitId);
        }
    }

    /**
     * Skips push setup when either push id or key is empty. Otherwise the last init argument is
     * true for any env other than "release", and a PushBroadcastReceiver is registered with the
     * application.
     */
    private void initPush(Application application, String env, AdInitInfo init) {
        if (TextUtils.isEmpty(init.pushAppId) || TextUtils.isEmpty(init.pushAppKey)) {//no set push info.
            return;
        }
        PushManager.getInstance().init(application.getBaseContext(), init.pushAppId, init.pushAppKey, !env.equals("release"));
        PushBroadcastReceiver receiver = new PushBroadcastReceiver();
        PushManager.getInstance().registerReceiver(application, receiver);
    }

    /**
     * Copies every value from AdInitializer first, so these take priority over the asset config,
     * which fills only fields still null. loadAdSource can still overwrite unit ids for its
     * channel.
     */
    private void applyInitializer(AdInitializer adInfo, AdInitInfo.AdInitInfoBuilder builder) {
        builder.googleAppId(adInfo.googleAppId) //google app id
                .pushAppId(adInfo.pushAppId) //push id
                .pushAppKey(adInfo.pushAppKey) //push key
                .admobAppOpenUnitId(adInfo.admobAppOpenUnitId) //admob app open
                .admobNativeUnitId(adInfo.admobNativeUnitId) //admob native
                .admobRewardUnitId(adInfo.admobRewardUnitId) //admob reward
                .admobInterstitialUnitId(adInfo.admobInterstitialUnitId) //admob interstitial
                .admobBannerUnitId(adInfo.admobBannerUnitId) //admob banner
                .hisavanaAppOpenUnitId(adInfo.hisavanaAppOpenUnitId) //hisavana open

                .hisavanaNativeUnitId(adInfo.hisavanaNativeUnitId) //h native
                .hisavanaRewardUnitId(adInfo.hisavanaRewardUnitId) //h reward
                .hisavanaInterstitialUnitId(adInfo.hisavanaInterstitialUnitId) //h interstitial
                .hisavanaBannerUnitId(adInfo.hisavanaBannerUnitId) //h banner
                .hisavanaAppId(adInfo.hisavanaAppId); //hisavana app id
    }

    /**
     * Picks the test section for env "test" and the debug section for "debug". For any other env,
     * or when that section is null, it falls back to the online section and its entry whose name
     * equals channel. Example: env "release" and channel "x" take the online app ids plus the
     * ChannelConfig named "x", if one exists.
     */
    private void applyConfig( AdSdkConfig adSdkConfig, String env, String channel, AdInitInfo.AdInitInfoBuilder builder) {
        if (adSdkConfig == null) {
            return;
        }

        if (adSdkConfig.debug == null && adSdkConfig.online == null && adSdkConfig.test == null) {
            return;
        }

        AdSdkConfig.TestConfig t = null;
        if ("test".equals(env)) {
            t = adSdkConfig.test;
        } else if ("debug".equals(env)) {
            t = adSdkConfig.debug;
        }
        if (t != null) {
            if (builder.googleAppId == null) {
                builder.googleAppId(t.google_app_id);
            }
            if (builder.hisavanaAppId == null) {
                builder.hisavanaAppId(t.hisavana_app_id);
            }
            applyAdConfig(t, builder);
        } else if (adSdkConfig.online != null) {
            AdSdkConfig.Online online = adSdkConfig.online;
            if (builder.googleAppId == null) {
                builder.googleAppId(online.google_app_id);
            }
            if (builder.hisavanaAppId == null) {
                builder.hisavanaAppId(online.hisavana_app_id);
            }
            AdSdkConfig.ChannelConfig c = null;
            List<AdSdkConfig.ChannelConfig> channels = online.channel;
            int count = channels == null ? 0 : channels.size();
            if (count > 0) {
                for (AdSdkConfig.ChannelConfig config : channels) {
                    if (channel.equals(config.name)) {
                        c = config;
                        break;
                    }
                }
            }
            if (c != null) {
                applyAdConfig(c, builder);
            }
        }
    }

    /**
     * Fills each push and unit id only while the builder field is still null, so an id already set
     * by the initializer is kept; an empty string counts as set.
     */
    private void applyAdConfig(AdSdkConfig.AdConfig c, AdInitInfo.AdInitInfoBuilder builder) {
        if (c == null) {
            return;
        }
        if (builder.pushAppId == null) {
            builder.pushAppId(c.tpush_appid);
        }
        if (builder.pushAppKey == null) {
            builder.pushAppKey(c.tpush_appkey);
        }

        if (builder.admobAppOpenUnitId == null) {
            builder.admobAppOpenUnitId(c.AppOpenUnitId);
        }
        if (builder.admobNativeUnitId == null) {
            builder.admobNativeUnitId(c.NativeUnitId);
        }
        if (builder.admobRewardUnitId == null) {
            builder.admobRewardUnitId(c.RewardUnitId);
        }
        if (builder.admobInterstitialUnitId == null) {
            builder.admobInterstitialUnitId(c.InterstitialUnitId);
        }
        if (builder.admobBannerUnitId == null) {
            builder.admobBannerUnitId(c.BannerUnitId);
        }

        if (builder.hisavanaAppOpenUnitId == null) {
            builder.hisavanaAppOpenUnitId(c.HS_AppOpenUnitId);
        }
        if (builder.hisavanaNativeUnitId == null) {
            builder.hisavanaNativeUnitId(c.HS_NativeUnitId);
        }
        if (builder.hisavanaRewardUnitId == null) {
            builder.hisavanaRewardUnitId(c.HS_RewardUnitId);
        }
        if (builder.hisavanaInterstitialUnitId == null) {
            builder.hisavanaInterstitialUnitId(c.HS_InterstitialUnitId);
        }
        if (builder.hisavanaBannerUnitId == null) {
            builder.hisavanaBannerUnitId(c.HS_BannerUnitId);
        }
    }

    /**
     * Order matters: initializer values come first, then the asset config, then the ad-source
     * JSON. A non-null useHisavana from the initializer wins and skips loadAdSource entirely;
     * otherwise an ad source of 1 means useHisavana true.
     */
    private void buildInitParams(AdInitializer adInit, AdSdkConfig adConfig, AdInitInfo.AdInitInfoBuilder builder) {
        applyInitializer(adInit, builder);
        String channel = ChanneltHelper.getChannelWithManifest();
        applyConfig(adConfig, adInit.env, channel, builder);

        boolean switchValue = adInit.useHisavana == null ? (loadAdSource(channel, builder) == 1) : adInit.useHisavana;
        builder.useHisavana(switchValue);
    }
    private static final int DEFAULT_AD_SOURCE = 1;
    /**
     * Reads useAdSource, then overwrites the admob and hisavana ids of the slot named by position
     * for each list entry whose platform equals channel, whatever the builder already holds;
     * unknown positions are skipped. If parsing fails before useAdSource is read, it returns
     * DEFAULT_AD_SOURCE (1). Entries applied before a failure stay applied.
     */
    private int loadAdSource(String channel, AdInitInfo.AdInitInfoBuilder builder) {
        //get ad source
        int adSource = DEFAULT_AD_SOURCE;
        // 1 when the config was parsed, 0 on a parse error
        int result = 1;
        // The track commits a start before the fetch and, in finally, the parse result and the
        // chosen source, even when parsing fails.
        RequestFlags.ConfigTrack track = new RequestFlags.ConfigTrack();
        track.start().commit();
        String jsonStr = AdConfigHelper.getAdConfigJson(track);
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonObject = json.getJSONObject("adSource");
            adSource = jsonObject.getInt("useAdSource");
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String platform = object.getString("platform");
                if (platform.equals(channel)) {
                    int position = object.getInt("position");
                    String admobId = object.getString("admob");
                    String hisavanaId = object.getString("hisavana");
                    switch (position) {
                        case 1:
                            builder.admobBannerUnitId(admobId);
                            builder.hisavanaBannerUnitId(hisavanaId);
                            break;
                        case 2:
                            builder.admobInterstitialUnitId(admobId);
                            builder.hisavanaInterstitialUnitId(hisavanaId);
                            break;
                        case 3:
                            builder.admobRewardUnitId(admobId);
                            builder.hisavanaRewardUnitId(hisavanaId);
                            break;
                        case 4:
                            builder.admobNativeUnitId(admobId);
                            builder.hisavanaNativeUnitId(hisavanaId);
                            break;
                        case 5:
                            builder.admobAppOpenUnitId(admobId);
                            builder.hisavanaAppOpenUnitId(hisavanaId);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        } finally {
            // adSource 1 is reported as hisavana and any other value as admob, which matches how
            // buildInitParams turns 1 into useHisavana true.
            track.result(result, adSource == 1 ? "hisavana" : "admob").commit();
        }
        return adSource;
    }

    /**
     * Read without the lock; returns null until initParam first succeeds.
     */
    public AdInitInfo getAdInitInfo() {
        return initInfo;
    }

    /**
     * Adds the non-empty ids under writeLock. Only if at least one was new does it pass a copy of
     * the whole set to ExternalSdkInit, after unlocking. Example: with set {a}, input [a, "", b]
     * adds b and applies both a and b, while input [a, ""] applies nothing.
     */
    public void addUnitIds(List<String> newIds) {
        int count = newIds == null ? 0 : newIds.size();
        if (count <= 0) {
            return;
        }
        boolean added = false;
        writeLock.lock();
        for (String id : newIds) {
            if (!TextUtils.isEmpty(id) && unitIds.add(id)) {
                added = true;
            }
        }
        List<String> list = added && unitIds.size() > 0
                ? new ArrayList<String>(unitIds) : Collections.emptyList();
        writeLock.unlock();
        if (list.size() > 0) {
            ExternalSdkInit.getInstance().applyUnitIds(list);
        }
    }

    /**
     * Returns a snapshot copy, or an empty list, so callers never iterate the live set.
     */
    public List<String> getUnitIds() {
        readLock.lock();
        List<String> list = unitIds.size() > 0 ? new ArrayList<String>(unitIds) :
                Collections.emptyList();
        readLock.unlock();
        return list;
    }

    /**
     * Checks the state under readLock first, so the finished case avoids the write lock. Otherwise
     * it re-checks under writeLock, because initParam may have finished between the two locks.
     */
    public void runAfterInitCompleted( AdTypeCallback callback) {
        // read the value first
        readLock.lock();
        int state = initState;
        AdInitInfo init = initInfo;
        readLock.unlock();

        if (state == 3) {
            //if finished
            notifyCallback(init, callback);
        } else {
            writeLock.lock();
            state = initState;
            init = initInfo;
            // Queued only while not finished; a build already in state 2 delivers it when it
            // completes.
            if (callback != null && (state != 3)) {
                addPendingCallback(callback);
            }
            writeLock.unlock();

            // Only a caller that saw state 1 schedules a build. If two callers both do,
            // initParam's own move from 1 to 2 lets just one of them proceed.
            if (state == 1) {
                ((GameCoreInitializer) AdInitializer.get()).executor
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                initParam();
                            }
                        });
            } else if (state == 3) {
                // The build finished between the read and write checks, so the callback was not
                // queued and runs here.
                notifyCallback(init, callback);
            }
        }
    }

    /**
     * Claims the build by moving state 1 to 2 under writeLock; a call that finds 2 or 3 returns at
     * once.
     */
    public void initParam() {
        writeLock.lock();
        int state = initState;
        if (state == 1) { //start
            initState = 2;
        }
        writeLock.unlock();

        if (state != 1) {
            return;
        }

        AdInitializer adInit = AdInitializer.get();
        GameCoreInitializer generalInit = adInit;
        AdInitInfo init;
        try {
            AdSdkConfig adSdkConfig = ConfigAssetFileReader.parse(generalInit.application, AdSdkConfig.class);
            AdInitInfo.AdInitInfoBuilder builder = new AdInitInfo.AdInitInfoBuilder();
            buildInitParams(adInit, adSdkConfig, builder);
            init = builder.build();
        } catch (RuntimeException e) {
            writeLock.lock();
            initState = 1;
            writeLock.unlock();
            throw e;
        }

        if (generalInit.loggable) {
            Log.d("GameSDK", "initParam()-> " + init);
        }
        // State, info, queue handoff and unit id collection change together under one lock, so a
        // locked reader never sees state 3 with null info.
        writeLock.lock();
        initState = 3;
        this.initInfo = init;
        List<AdTypeCallback> callbacks = takePendingCallbacks();
        collectUnitIds(init);
        writeLock.unlock();

        // Queued callbacks and push setup run after unlocking, on the thread that ran initParam.
        int callbackCnt = callbacks == null ? 0 : callbacks.size();
        if (callbackCnt > 0) {
            for (AdUnitIdProvider.AdTypeCallback callback : callbacks) {
                notifyCallback(init, callback);
            }
        }
        initPush(generalInit.application, generalInit.env, init);
    }

}
