/*
 * Keeps a pool of float ads. Pages of AdInfo are requested through an AdRequester on a single
 * background thread and collected in pendingAds until the server's total is reached. They are then
 * merged into cachedAds, persisted and handed to AdCache, which getNextAd and hasCachedAds read.
 * FloatLoadCallback receives each page. Failures are retried on the main thread handler, and a
 * network state observer is attached so a reconnect can start a new load. isRequesting and
 * retryCount are static and shared. The constructor loads stored ads before issuing the first
 * request.
 */
package com.transsion.gamead.proguard;

import static com.transsion.gamecore.util.GameSDKUtils.LOG;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.impl.floatad.AddNetObserverTask;
import com.transsion.gamead.impl.floatad.RemoveNetObserverTask;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FloatAdManager {


    private static FloatAdManager instance;

    public static FloatAdManager getInstance() {
        if (instance == null) {
            synchronized (FloatAdManager.class) {
                if (instance == null) {
                    instance = new FloatAdManager(new FloatAdLoader(AdInitializer.get().getAppKey(),
                            TrackerHelper.getTracker(AdEventTracker.class)), 100);
                }
            }
        }
        return instance;
    }

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private final AdRequester requester;
    private final int pageSize;

    /**
     * Latest loaded ad infos which need to update.
     */
    private CopyOnWriteArrayList<AdInfo> pendingAds = new CopyOnWriteArrayList<>();
    /**
     * Cached ad infos which are updated or loading completely.
     */
    private CopyOnWriteArrayList<AdInfo> cachedAds = new CopyOnWriteArrayList<>();
    /**
     * One-based page number sent with each request and advanced after every loaded page, empty
     * pages included.
     */
    private int pageIndex = 1;
    /**
     * needMoreAds treats -2 as unfinished. onAdsLoaded never stores -1, because it returns early
     * on it.
     */
    private int totalCount = -2; // -2 until the first response arrives.
    private AdCache adCache;

    private FloatAdManager(@NonNull AdRequester requester, int pageSize) {
        this.requester = requester;
        this.pageSize = pageSize;
        // AdCache is given the list that loadCachedAds produced, so loadCachedAds must run before
        // AdCache is built.
        loadCachedAds();
        requestAds();
        adCache = new AdCache(cachedAds, new AdFetchCallback(this));
    }

    private void loadCachedAds() {
        String json;
        // Non-release environments keep the list in a plain preferences file and release builds in
        // encrypted preferences. saveCachedAds uses the same split, so both must change together.
        if (!GameCoreInitializer.get().getEnv().equals("release")) {
            json = SharedPreferencesUtil.getInstance("float_list").getString("sp.key.image.list", "[]");
        } else {
            json = EncryptSP.getString("sp.key.image.list", "[]");
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }
        cachedAds = new Gson().fromJson(json, new TypeToken<CopyOnWriteArrayList<AdInfo>>() {
        }.getType());
        LOG.d("Float: load()-> load float ad info form storage.  , size = " + cachedAds.size());
    }

    final void saveCachedAds() {
        String json = new Gson().toJson(cachedAds);

        if (!GameCoreInitializer.get().getEnv().equals("release")) {
            SharedPreferencesUtil.getInstance("float_list").putString("sp.key.image.list", json);
        } else {
            EncryptSP.putString("sp.key.image.list", json);
        }
    }

    public final void requestAds() {
        if (requester == null) {
            return;
        }
        // The static isRequesting flag allows one outstanding request at a time. FloatLoadCallback
        // clears it when any result arrives.
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // pageIndex and pageSize are read on the background thread when the task runs, not
                // when requestAds is called.
                requester.loadFloatAds(new FloatLoadCallback(FloatAdManager.this), pageIndex, pageSize);
            }
        });
    }

    public static boolean isRequesting = false;

    static void onAdsLoaded(FloatAdManager manager, LoadCallback loadCallback, Integer lastTotalCount, List addList, int addTotalCount
    ) {
        // A failed page (total -1) changes nothing. FloatLoadCallback calls this after retries
        // end, and it returns at once.
        if (addTotalCount == -1) return;
        manager.totalCount = addTotalCount;

        //add this page data into pendingAds.
        int addListSize = addList == null ? 0 : addList.size();
        //: only write lock.
        manager.writeLock.lock();
        for (int i = 0; i < addListSize; ++i) {
            if (addList.get(i) != null)
                manager.pendingAds.add((AdInfo) addList.get(i));
            else LOG.e("Float: add item is null. index is " + i);
        }
        manager.pageIndex++;
        if (addListSize == 0) {
            // An empty page means the server has nothing more to serve.
            manager.totalCount = manager.pendingAds.size();
        }

        //: unlock
        manager.writeLock.unlock();

        // needMoreAds both tests completion and, when more is needed, requests the next page, so
        // this line also drives paging. Example: with a total of 250 and a page size of 100,
        // pendingAds holds 200 after two pages, which is under 250, so page three is requested.
        if (!manager.needMoreAds()) {
            // Every cached ad is first marked expired. Each pending ad then either refreshes the
            // cached ad with the same id in place and clears its expired flag, or is appended.
            // Cached ads missing from the new list stay expired.
            for (AdInfo info : manager.cachedAds) {
                info.expired = true;
            }

            for (AdInfo update : manager.pendingAds) {
                AdInfo ad = null;
                for (AdInfo cache : manager.cachedAds) {
                    if (update.id.equals(cache.id)) {
                        ad = cache;
                        ad.clone(update);
                        ad.expired = false;
                        break;
                    }
                }
                if (ad == null)
                    manager.cachedAds.add(update);
            }

            manager.saveCachedAds();

            manager.adCache.refresh();

        }
    }

    public static class FloatLoadCallback<T> implements LoadCallback<T> {
        public FloatLoadCallback(FloatAdManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        private final WeakReference<FloatAdManager> managerRef;

        public void onLoadResult(final Integer lastTotalCount, final List addList, final int addTotalCount) {
            FloatAdManager manager = managerRef.get();
            if (manager == null) return;

            isRequesting = false;

            // A total of -1 marks a failed request. After more than three failures, or when
            // NetStateSync reports -1, retrying stops: retryCount resets and any pending retry is
            // removed. Otherwise the retry runnable is posted 30 seconds later; for example, the
            // fourth failure in a row gives retryCount 4 and ends retrying.
            if (addTotalCount == -1) {
                retryCount += 1;
                if (retryCount > 3 || NetStateSync.getNetState() == -1) {
                    LOG.i("Float: try finished and still failed.");
                    onAdsLoaded(manager, this, lastTotalCount, addList, addTotalCount);
                    retryCount = 0;
                    GameCoreInitializer.get().mainThreadHandler.removeCallbacks(FloatAdManager.getInstance().retryRunnable);
                } else {
                    LOG.i("Float: Ad request failed, try after " + 30000 + " try times " + retryCount);
                    GameCoreInitializer.get().mainThreadHandler.postDelayed(FloatAdManager.getInstance().retryRunnable, 30000);
                }
                // The network observer is attached after every failure, whether or not retrying
                // stopped, so a later network change can start another load.
                addNetStateObserver(getInstance());
            } else {
                // A successful page resets the retry counter, cancels a pending retry and detaches
                // the network observer.
                onAdsLoaded(manager, this, lastTotalCount, addList, addTotalCount);
                retryCount = 0;
                GameCoreInitializer.get().mainThreadHandler.removeCallbacks(FloatAdManager.getInstance().retryRunnable);
                removeNetStateObserver(getInstance());
            }

        }
    }

    static void addNetStateObserver(FloatAdManager manager) {
        // Locking on the manager makes the check and assignment of netStateObserver atomic with
        // removeNetStateObserver. The attach itself is posted to the main thread.
        synchronized (manager) {
            if (manager.netStateObserver != null) {
                LOG.i("Float: addNetStateObserver()-> ever add observer");
                return;
            }

            NetStateSync.getNetState();

            manager.netStateObserver = new NetStateObserver(manager);
            GameCoreInitializer.get().mainThreadHandler.post(new AddNetObserverTask(manager, manager.netStateObserver));
        }
    }

    /**
     * Clears the field under the monitor and posts the detach of the old observer, so a later
     * addNetStateObserver can attach a fresh one.
     */
    static void removeNetStateObserver(FloatAdManager manager) {
        synchronized (manager) {
            Observer<Integer> observer = manager.netStateObserver;

            if (observer != null) {
                manager.netStateObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new RemoveNetObserverTask(manager, observer));
            }
        }
    }

    public static int retryCount = 0;
    /**
     * Runs on the main thread after the delay. The actual retry comes from needMoreAds, which
     * calls requestAds whenever the total is not yet reached.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (FloatAdManager.this.needMoreAds())
                LOG.i("Float: Ad load failed, try again. " + FloatRetryTask.class.getSimpleName() + " try " + retryCount);
        }
    };

    public boolean needMoreAds() {
        // Returns false once pendingAds holds at least totalCount items and a first response has
        // arrived. Otherwise it requests another page and returns true. Example: a totalCount of
        // -2 always gives true, and a totalCount of 0 after an empty first page gives false.
        if (pendingAds.size() >= totalCount && totalCount != -2) {
            LOG.d("Float: request finished.");
            return false;
        } else {
            requestAds();
            return true;
        }
    }

    CopyOnWriteArrayList<FloatAdListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(FloatAdListener listener) {
        listeners.add(listener);
    }

    public AdInfo getNextAd() {
        return adCache.nextAd();
    }

    public boolean hasCachedAds() {
        // Counts ads in all four AdCache lists, so ads already shown still count as cached.
        return adCache.waitingAds.size() + adCache.loadingAds.size() + adCache.readyAds.size() + adCache.shownAds.size() > 0;
    }

    public static class FloatRetryTask implements Runnable {
        final FloatAdManager manager;
        final FloatLoadCallback callback;

        FloatRetryTask(FloatAdManager manager, FloatLoadCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void run() {
        }
    }


    public interface AdRequester {
        void loadFloatAds(LoadCallback callback, int offset, int size);
    }

    public interface FloatAdListener {
        void onAdClicked(AdInfo info);

        void onAdResult(AdInfo info, boolean success, String reason);

        void onAdRefresh();
    }

    public interface LoadCallback<T> {
    }

    /**
     * Non-null while an observer is attached or its attach is queued, and written only under the
     * manager's monitor.
     */
    private volatile Observer<Integer> netStateObserver;
}
