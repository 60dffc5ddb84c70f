/*
 * Initializes each external ad SDK channel at most once and queues work until that channel is
 * ready. runWhenReady moves a channel from idle to pending, starts its initialization and queues
 * the callback; later callers only queue while the channel is pending, and callers after it is
 * ready run at once. onChannelReady marks the channel ready, then runs and discards its queue. A
 * read-write lock guards the state and queue maps, and callbacks run only after the lock is
 * released. The single instance reads the main-thread handler and log flag from the core
 * initializer on first use, so that initializer must exist before getInstance.
 */
package com.transsion.gamead.impl;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hisavana.mediation.config.TAdManager;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUnitIdProvider;
import com.transsion.gamecore.GameCoreInitializer;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExternalSdkInit {
    private static final String TAG = "GameSDK";

    // # 0 未处理
    private static final int STATE_IDLE = 0;
    // # 1 等待中
    private static final int STATE_PENDING = 1;
    // # 2 可用
    private static final int STATE_READY = 2;

    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;
    /**
     * Maps channel id to a STATE_* value. A missing entry counts as idle in runWhenReady and as
     * not ready in isReady.
     */
    private final SparseIntArray channelStates;
    /**
     * Pending runnables per channel. The whole list is removed when the channel becomes ready, so
     * each queued runnable runs once.
     */
    private final SparseArrayCompat<List<Runnable>> channelCallbacks;

    private ExternalSdkInit() {
        ReentrantReadWriteLock rw = new ReentrantReadWriteLock();
        this.readLock = rw.readLock();
        this.writeLock = rw.writeLock();
        this.channelStates = new SparseIntArray(2);
        this.channelCallbacks = new SparseArrayCompat<>(2);

        GameCoreInitializer init = (GameCoreInitializer) AdInitializer.get();
        this.mainHandler = init.mainThreadHandler;
        this.loggable = init.loggable;
    }

    final Handler mainHandler;

    final boolean loggable;

    public static ExternalSdkInit getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * ! #该方法必须在获取WriteLock后调用
     */
    private void queueCallback(int channelId, Runnable r) {
        // A null runnable still lets runWhenReady start the channel but queues nothing.
        if (r == null) {
            return;
        }
        List<Runnable> callbacks;
        if ((callbacks = channelCallbacks.get(channelId)) == null) {
            callbacks = new LinkedList<>();
            channelCallbacks.put(channelId, callbacks);
        }
        callbacks.add(r);
    }

    private void startChannelInit(final int channelId) {
        dispatchInit(channelId);
    }

    // # 1: AdMob, 2: HiSavana
    private void dispatchInit(final int channelId) {
        // Channel 1 starts its SDK on the calling thread and becomes ready from the SDK's
        // completion listener. Channel 2 initializes on the main thread. Any other id has nothing
        // to initialize and becomes ready at once on the calling thread.
        if (channelId == 1) {
            initAdMob2(channelId);
        } else if (channelId == 2) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initHiSavana2(channelId);
                }
            });
        } else {
            onChannelReady(channelId);
        }
    }

    private void initAdMob2(final int channelId) {
        AdInitializer adInitializer = AdInitializer.get();
        final AdInitializer $ = adInitializer;
        MobileAds.initialize($.application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Readiness is posted to the main thread, so queued callbacks run there whichever
                // thread the SDK reports on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChannelReady(channelId);
                    }
                });

                // The rest only logs each adapter's state, description and latency, and only when
                // logging is on.
                if (!loggable) {
                    return;
                }
                int size;
                Map<String, AdapterStatus> adapterMap;
                Log.d(TAG, "onInitializationComplete()-> " + (size =
                        (adapterMap = initializationStatus.getAdapterStatusMap()).size())
                );
                Set<Map.Entry<String, AdapterStatus>> entries = adapterMap.entrySet();
                for (Map.Entry<String, AdapterStatus> entry: entries) {
                    String adapterClass;
                    Log.d(TAG, "onInitializationComplete()-> key = " + (adapterClass = entry.getKey())
                            + " , value = ( "
                            + ((AdapterStatus) entry.getValue()).getInitializationState()
                            + " , "
                            + ((AdapterStatus) entry.getValue()).getDescription()
                            + " , "
                            + ((AdapterStatus) entry.getValue()).getLatency()
                            + " )");
                }
            }
        });
        // Test device ids are applied only when the initializer lists at least one.
        List<String> testDeviceIds = $.testDeviceIds;
        if ((testDeviceIds == null ? 0 : testDeviceIds.size()) > 0) {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds($.testDeviceIds).build()
            );
        }
        if (loggable) {
            Log.d(TAG, "initAdMob()-> ");
        }
    }

    private static void applyPreloadConfig(boolean loggable, AdInitializer adInitializer, TAdManager.AdConfigBuilder builder) {
        // 仅当 ApplicationInfo.FLAG_SYSTEM 置位时预加载
        if ((((Context)((GameCoreInitializer) adInitializer).application).getApplicationInfo().flags & 1) == 0) {
            return;
        }
        List<String> ids = AdUnitIdProvider.get().getUnitIds();
        if (loggable) {
            Log.d(TAG, "preloadUnitId()-> " + ids);
        }
        // With no ids, the builder is left without seat ids or channel.
        if (ids.size() > 0) {
            builder.setCodeSeatIds(ids).setChannel("aha");
        }
    }

    // # HiSavana
    private void initHiSavana2(final int channelId) {
        AdInitializer adInitializer = AdInitializer.get();
        final AdInitializer $ = adInitializer;
        String adInitId = AdUnitIdProvider.get().getAdInitInfo().hisavanaAppId;
        boolean releaseMode, testDevice, debug;
        // Any env other than the exact string "release", including null, turns on both test-device
        // and debug mode.
        testDevice = !(releaseMode = "release".equals($.env));
        debug = !releaseMode;
        if (loggable) {
            Log.d(TAG, "initHiSavana()-> hisavanaAppId = " + adInitId + " , testDevice = " + testDevice + " , debug = " + debug);
        }
        TAdManager.AdConfigBuilder configBuilder = new TAdManager.AdConfigBuilder()
                .setAppId(adInitId)
                .testDevice(testDevice)
                .setDebug(debug)
                ;
        applyPreloadConfig(loggable, $, configBuilder);
        TAdManager.init($.application, configBuilder.build());
        // Marked ready right after init returns, on the main thread where this method runs.
        onChannelReady(channelId);
    }

    final void onChannelReady(int channelId) {
        writeLock.lock();
        List<Runnable> callbacks = null;
        // The state is only updated if runWhenReady already registered the channel, so a ready
        // call for an unknown channel leaves it unknown. The callback list is taken out under the
        // same lock.
        int index = channelStates.indexOfKey(channelId);
        if (index >= 0) {
            // SparseIntArray.setValueAt exists only from API 29, so older devices use put, which
            // has the same effect for an existing key.
            if (Build.VERSION.SDK_INT >= 29) {
                channelStates.setValueAt(index, STATE_READY);
            } else {
                channelStates.put(channelId, STATE_READY);
            }
        }
        if ((index = channelCallbacks.indexOfKey(channelId)) >= 0) {
            callbacks =  channelCallbacks.valueAt(index);
            channelCallbacks.removeAt(index);
        }
        writeLock.unlock();
        // Running callbacks after unlocking lets them call back into this class, for example
        // runWhenReady on another channel, without holding the write lock.
        if ((callbacks == null ? 0 : callbacks.size()) > 0) {
            for (Runnable runnable: callbacks) {
                runnable.run();
            }
        }
    }

    public void applyUnitIds(List<String> unitIds) {
        // Null or empty lists are ignored, and lists given before channel 2 is ready are not kept
        // for later.
        if ((unitIds == null ? 0 : unitIds.size()) <= 0) {
            return;
        }
        if (isReady(2)) {
            TAdManager.setCodeSeatIds(unitIds);
        }
    }

    public boolean isReady(int channelId) {
        readLock.lock();
        // Unknown channels read as -1 and so are not ready.
        int state = channelStates.get(channelId,  -1);
        readLock.unlock();
        return state == STATE_READY;
    }

    public void runWhenReady(int channelId, Runnable r) {
        int state;
        writeLock.lock();
        // Reading, queueing and marking pending happen under one write lock. When two callers race
        // on an idle channel, only the first sees idle and starts initialization.
        if ((state = channelStates.get(channelId, STATE_IDLE)) != STATE_READY) {
            queueCallback(channelId, r);
        }
        if (state == STATE_IDLE) {
            channelStates.put(channelId, STATE_PENDING);
        }
        writeLock.unlock();
        // Trace: the first call for channel 2 sees idle, queues r, marks the channel pending and
        // starts init. A second call sees pending and only queues. Once onChannelReady runs, both
        // run in queue order, and later calls run r directly.
        if (state == STATE_READY) {
            if (r != null) {
                r.run();
            }
        } else if (state == STATE_IDLE) {
            startChannelInit(channelId);
        }
    }

    /**
     * The holder class defers construction until getInstance is first called, relying on class
     * initialization for a single instance.
     */
    private static class InstanceHolder {
        private static final ExternalSdkInit INSTANCE = new ExternalSdkInit();
    }

}
