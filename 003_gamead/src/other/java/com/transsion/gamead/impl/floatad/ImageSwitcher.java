/*
 * Keeps the list of floating image ads, fetched from the server page by page and merged into a
 * cache saved as JSON. The singleton loads the cache, then requests page pageIndex of pageSize
 * items on a single-thread pool. AdRequestCallback passes each page to handleResult, which keeps
 * requesting through needsMoreAds until totalCount is reached. Cached entries are then matched by
 * id, updated or marked expired, saved, and handed to ImageSyncService, which serves nextAd. A
 * failed request is retried after 30 seconds, up to three times, and the network state is watched
 * until a request succeeds.
 */
package com.transsion.gamead.impl.floatad;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.proguard.AdRequestListener;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 单例首次初始化时，先从存储里读取缓存的广告 cachedAds，再去请求广告
 * 相同的 id 的广告，用新请求到的广告更新它
 */
public class ImageSwitcher {

    /**
     * 请求失败后重试的等待时间
     */
    private static final long NO_NET_WAIT_TIME = 30 * 1000;

    /**
     * 单例 ImageSwitcher
     */
    private static ImageSwitcher instance;

    /**
     * Builds the switcher with a page size of 100; construction itself loads the cache and starts
     * the first request.
     */
    public static ImageSwitcher getInstance() {
        if (instance == null) {
            synchronized (ImageSwitcher.class) {
                if (instance == null) {
                    AdRequester requester = new AdRequesterImpl(AdInitializer.get().getAppKey(), (AdRequestListener) TrackerHelper.getTracker(AdRequestListener.class));
                    Executor executor = AdInitializer.get().executor;
                    instance = new ImageSwitcher(requester, 100);
                }
            }
        }
        return instance;
    }

    private final int pageSize;
    private final AdRequester requester;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    /**
     * 请求到的所有广告
     */
    private CopyOnWriteArrayList<AdInfo> adList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AdInfo> cachedAds = new CopyOnWriteArrayList<>();
    /**
     * One-based number of the next page to request; it advances after each successful page.
     */
    private int pageIndex = 1;
    /**
     * Total ad count reported by the server. -2 means no page has arrived yet, so needsMoreAds
     * keeps requesting.
     */
    private int totalCount = -2;
    private ImageSyncService syncService;

    /**
     * Static flag that stops overlapping requests; requestAds sets it and the result callback
     * clears it.
     */
    static boolean requesting = false;
    private volatile Observer<Integer> netStateObserver;
    CopyOnWriteArrayList<FloatAdListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * loadFromStorage must run before ImageSyncService is created, because it replaces cachedAds
     * with the stored list, and the service receives whatever list cachedAds holds at that point.
     */
    private ImageSwitcher(@NonNull AdRequester requester, int pageSize) {
        lock.readLock();
        this.requester = requester;
        this.pageSize = pageSize;
        loadFromStorage();
        requestAds();
        syncService = new ImageSyncService(cachedAds, new SyncCallback(this));
    }


    private void loadFromStorage() {
        String cache;
        // Non-release environments read a plain preferences file and release reads encrypted
        // preferences; both use the same key and default to an empty JSON array.
        if (!GameCoreInitializer.get().getEnv().equals("release")) {
            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance("float_list");
            cache = sharedPreferencesUtil.getString("sp.key.image.list", "[]");
        } else {
            cache = EncryptedSpUtil.getSecuritySp().getString("sp.key.image.list", "[]");
        }

        if (TextUtils.isEmpty(cache)) {
            return;
        }
        // Replaces the list object as a whole rather than adding to it.
        cachedAds = new Gson().fromJson(cache, new TypeToken<CopyOnWriteArrayList<AdInfo>>() {
        }.getType());
        GameSDKUtils.LOG.d("Float: load()-> load float ad info form storage.  , size = " + cachedAds.size());
    }


    final void saveToStorage() {
        String cache = new Gson().toJson(cachedAds);
        if (!GameCoreInitializer.get().getEnv().equals("release")) {
            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance("float_list");
            sharedPreferencesUtil.putString("sp.key.image.list", cache);
        } else {
            EncryptedSpUtil.getSecuritySp().edit().putString("sp.key.image.list", cache).apply();
        }
    }


    /**
     * Runs the request off the caller's thread. The flag is set before submission, so a second
     * call made before the result arrives does nothing.
     */
    final void requestAds() {
        if (requester == null) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                ((AdRequesterImpl) requester).request(new AdRequestCallback(ImageSwitcher.this), pageIndex, pageSize);
            }
        });
    }

    /**
     * 是否还需要更多广告
     *
     * @return true: 表示还未拉取完成，可以继续拉取
     */
    public boolean needsMoreAds() {
        // Finished once a count is known and the list has reached it. For example, totalCount 250
        // with pages of 100 finishes after page 3 brings adList to 250. Otherwise the next page is
        // requested and true is returned.
        if (adList.size() >= totalCount && totalCount != -2) {
            GameSDKUtils.LOG.d("Float: request finished.");
            return false;
        }
        requestAds();
        return true;
    }


    public void addListener(FloatAdListener listener) {
        listeners.add(listener);
    }

    public AdInfo nextAd() {
        return syncService.nextAd();
    }

    public boolean hasPendingSync() {
        ImageSyncService service = syncService;
        // True while any of the service's four queues holds an item.
        return service.pendingList.size() + service.downloadingList.size() + service.retryList.size() + service.validatingList.size() > 0;
    }


    /**
     * 请求结果回调
     */
    public static class AdRequestCallback implements ResultCallback<List<AdInfo>> {
        private final WeakReference<ImageSwitcher> switcherRef;

        public AdRequestCallback(ImageSwitcher switcher) {
            switcherRef = new WeakReference<>(switcher);
        }

        public void onRequestResult(Integer requestId, List<AdInfo> resultList, int count) {

            // A weak reference lets the switcher be collected while a request is outstanding; a
            // late result is then dropped.
            final ImageSwitcher switcher = switcherRef.get();
            if (switcher == null) {
                return;
            }
            requesting = false;
            // A count of -1 marks a failed request.
            if (count == -1) {
                failureCount++;
                // Up to three failures, with a network state other than -1, schedule retryTask 30
                // seconds later. A fourth failure, or no network, gives up, resets the counter and
                // cancels any pending retry. In both cases a network observer is added so that
                // network changes are watched.
                if (failureCount <= 3 && NetStateSync.getNetState() != -1) {
                    GameSDKUtils.LOG.i("Float: Ad request failed, try after " + NO_NET_WAIT_TIME + " try times " + failureCount);
                    GameCoreInitializer.get().mainThreadHandler.postDelayed(getInstance().retryTask, NO_NET_WAIT_TIME);
                } else {
                    GameSDKUtils.LOG.i("Float: try finished and still failed.");
                    handleResult(switcher, this, requestId, resultList, count);
                    ImageSwitcher.failureCount = 0;
                    GameCoreInitializer.get().mainThreadHandler.removeCallbacks(getInstance().retryTask);
                }
                addNetStateObserver(getInstance());
            } else {
                // Success resets the failure counter, cancels any pending retry and stops watching
                // the network.
                handleResult(switcher, this, requestId, resultList, count);
                ImageSwitcher.failureCount = 0;
                GameCoreInitializer.get().mainThreadHandler.removeCallbacks(getInstance().retryTask);
                removeNetStateObserver(getInstance());
            }
        }
    }

    static void handleResult(ImageSwitcher switcher, ResultCallback<List<AdInfo>> thisCallback, Integer requestId, List<AdInfo> resultList, int count) {
        // A failed result (-1) changes nothing here.
        if (count != -1) {
            switcher.totalCount = count;
            int addCount = resultList == null ? 0 : resultList.size();
            AdInfo adInfo;
            // The write lock covers the growth of the list and the page counter.
            switcher.writeLock.lock();
            for (int i = 0; i < addCount; i++) {
                adInfo = resultList.get(i);
                if (adInfo != null) {
                    switcher.adList.add(adInfo);
                } else {
                    GameSDKUtils.LOG.e("Float: add item is null. index is " + i);
                }
            }
            switcher.pageIndex++;
            if (addCount == 0) {
                // An empty page means the server has nothing more to serve.
                switcher.totalCount = switcher.adList.size();
            }
            switcher.writeLock.unlock();
            // needsMoreAds either requests the next page, continuing the chain, or reports
            // completion; the cache is rebuilt only in the second case.
            if (!switcher.needsMoreAds()) {
                // 更新缓存
                AdInfo exist;
                // Every cached entry starts as expired. Entries whose id appears in adList are
                // updated from the fetched ad and revived, new ids are appended, and ids the
                // server no longer returns stay in the cache marked expired.
                for (AdInfo cachedAd : switcher.cachedAds) {
                    cachedAd.expired = true;
                }
                for (AdInfo ad : switcher.adList) {
                    exist = null;
                    for (AdInfo cachedAd : switcher.cachedAds) {
                        if (ad.id.equals(cachedAd.id)) {
                            cachedAd.clone(ad);
                            cachedAd.expired = false;
                            exist = cachedAd;
                            break;
                        }
                    }
                    if (exist == null) {
                        switcher.cachedAds.add(ad);
                    }
                }

                // The merged cache is saved before ImageSyncService is asked to sync it.
                switcher.saveToStorage();
                switcher.syncService.sync();
            }
        }
    }


    /**
     * Counts consecutive failed requests; reset on success or after giving up.
     */
    public static int failureCount = 0;

    /**
     * Posted on the main thread after a failure; needsMoreAds sends the request unless the list is
     * already complete.
     */
    Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (needsMoreAds()) {
                GameSDKUtils.LOG.i("Float: Ad load failed, try again. " + getClass().getSimpleName() + " try " + failureCount);
            }
        }
    };


    /**
     * 添加网络状态监听
     */
    static void addNetStateObserver(ImageSwitcher switcher) {
        // Locking on the switcher keeps add and remove from racing on netStateObserver; the
        // registration itself is posted to the main thread.
        synchronized (switcher) {
            if (switcher.netStateObserver != null) {
                GameSDKUtils.LOG.i("Float: addNetStateObserver()-> ever add observer");
            } else {
                NetStateSync.getNetState();
                switcher.netStateObserver = new NetStateObserver(switcher);
                GameCoreInitializer.get().mainThreadHandler.post(new AddNetObserverTask(switcher, switcher.netStateObserver));
            }
        }
    }

    /**
     * 移除网络状态的监听
     */
    static void removeNetStateObserver(ImageSwitcher switcher) {
        // The field is cleared under the lock and the old observer is removed on the main thread,
        // so a later add creates a new one.
        synchronized (switcher) {
            Observer<Integer> observer = switcher.netStateObserver;
            if (observer != null) {
                switcher.netStateObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new RemoveNetObserverTask(switcher, observer));
            }
        }
    }


    public interface ResultCallback<T> {
    }

    public interface AdRequester {

    }

    /**
     * Callbacks registered through addListener and held in the listeners list.
     */
    public interface FloatAdListener {
        void onAdReady(AdInfo newAd);

        void onAdSwitched(AdInfo newAd, boolean autoOrManual, String adPlacementId);

        void onListChanged();
    }
}
