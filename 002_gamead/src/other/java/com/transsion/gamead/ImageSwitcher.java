/*
 * Keeps a pool of items fetched page by page from an ImageProvider on an Executor, and saves it
 * with the page offset as JSON in encrypted shared preferences. getImages hands out random cached
 * items, moving them to usedImages, and tops up from used items when the cache runs short. When it
 * can give nothing, the caller waits in pendingRequests. Whenever the cache falls to prefetchSize
 * or fewer, requestMore starts a load whose result reaches onLoaded through a weak callback, which
 * appends items, advances the offset and replays waiting callers.
 */
package com.transsion.gamead;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ImageSwitcher<T> {

    private static final boolean DEBUG = false;

    private static final String TAG = "ImageSwitcher";
    public interface LoadCallback<T> {
        void onResult(Integer status, List<T> data, boolean hasMore);
    }

    public interface ImageProvider<T> {
        void loadImages(LoadCallback<T> callback, int offset, int count);
    }

    /**
     * Holds the switcher weakly, so a pending provider load doesn't keep it alive; a result that
     * arrives after collection is dropped.
     */
    public static class WeakLoadCallback<T> implements LoadCallback<T> {
        private final WeakReference<ImageSwitcher<T>> callbackRef;

        public WeakLoadCallback(ImageSwitcher<T> imageSwitcher) {
            this.callbackRef = new WeakReference<>(imageSwitcher);
        }

        @Override
        public void onResult(Integer status, List<T> data, boolean hasMore) {
            ImageSwitcher<T> imageSwitcher = callbackRef.get();
            if (imageSwitcher == null) {
                return;
            }
            imageSwitcher.onLoaded(this, status, hasMore, data);
        }
    }


    public interface ResourceCallback<T> {
        void onResources(List<T> list, Integer status);
    }

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private final ImageProvider<T> provider;
    private final Executor executor;

    /**
     * Items not yet handed out; replaced at construction by the stored list and changed only under
     * writeLock afterwards.
     */
    private List<T> cachedImages = new ArrayList<>();
    /**
     * Items already handed out, picked again at random once the cache runs short.
     */
    private final List<T> usedImages = new ArrayList<>();
    private final int perCount;
    /**
     * Position of the next page to request; advanced once per returned item, null items included.
     */
    private int offset;
    /**
     * Offset restored from storage at start. A nonzero value lets requestMore rewind to 0 once the
     * provider reports no more pages.
     */
    private int loadedOffset = 0;
    private boolean loading;
    private boolean hasMore = true;

    private final int prefetchSize;
    private static final int DEFAULT_PREFETCH_SIZE = 3;

    private final SimpleArrayMap<ResourceCallback<T>, Integer> pendingRequests = new
            SimpleArrayMap<>(1);

    public ImageSwitcher(@NonNull ImageProvider<T> provider, @NonNull Executor executor) {
        this(provider, executor, 10, DEFAULT_PREFETCH_SIZE);
    }

    /**
     * A negative prefetchSize becomes 3. The constructor loads the stored cache and requests a
     * page when it holds prefetchSize items or fewer; for example, an empty cache with the default
     * 3 triggers an immediate load of perCount items.
     */
    public ImageSwitcher(@NonNull ImageProvider<T> provider, @NonNull Executor executor, int perCount, int prefetchSize) {
        this.provider = provider;
        this.executor = executor;
        this.perCount = perCount;
        this.prefetchSize = prefetchSize < 0 ? DEFAULT_PREFETCH_SIZE : prefetchSize;
        loadCache();
        if (cachedImages.size() <= this.prefetchSize) {
            requestMore();
        }
    }

    private static final String KEY_IMAGE_LIST = "sp.key.image.list";
    private static final String KEY_IMAGE_OFFSET = "sp.key.image.offset";

    private void loadCache() {
        String jsonStr = EncryptedSpUtil.getSecuritySp().getString(KEY_IMAGE_LIST, "[]");
        cachedImages = new Gson().fromJson(jsonStr, new TypeToken<List<AdInfo>>() {
        }.getType());
        this.offset = EncryptedSpUtil.getSecuritySp().getInt(KEY_IMAGE_OFFSET, 0);

        this.loadedOffset = this.offset;
        GameSDKUtils.LOG.d("load()-> load float ad info. " + (DEBUG ? jsonStr : "") + " , " +
                "offset = " + offset + " , size = " + cachedImages.size());
    }

    private void saveCache() {
        String jsonStr;
        readLock.lock();
        try {
            jsonStr = new Gson().toJson(cachedImages);
        } finally {
            readLock.unlock();
        }
        EncryptedSpUtil.getSecuritySp().edit().putString(KEY_IMAGE_LIST, jsonStr).apply();
        // When there are no more pages the offset is saved as 0, so the next start pages from the
        // beginning.
        int savedOffset = hasMore ? offset : 0;
        EncryptedSpUtil.getSecuritySp().edit().putInt(KEY_IMAGE_OFFSET, savedOffset).apply();
    }

    /**
     * Runs at most one load at a time, using loading. After the last page, a run that began from a
     * stored nonzero offset rewinds to 0 once; otherwise nothing is requested. The offset is read
     * when the executor runs the task.
     */
    private void requestMore() {
        if (provider == null) {
            return;
        }
        if (loading) {
            return;
        }
        if (!hasMore) {
            if (loadedOffset == 0) {
                return;
            }
            loadedOffset = 0;
            offset = 0;
        }
        loading = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                provider.loadImages(new WeakLoadCallback<T>(ImageSwitcher.this), offset, perCount);
            }
        });
    }

    /**
     * Appends count random picks from usedImages, repeats allowed. For example, 2 used items and
     * count 5 pick 2, then 2, then 1 across the recursive calls.
     */
    private void fillFromUsed(List<T> container, int count) {
        int size = usedImages.size();
        if (size == 0) {
            return;
        }
        int realCount = Math.min(count, size);
        Random random = new Random();
        T t;
        for (int i = 0; i < realCount; i++) {
            t = usedImages.get(random.nextInt(usedImages.size()));
            container.add(t);
        }
        count -= realCount;
        if (count > 0) {
            fillFromUsed(container, count);
        }
    }

    /**
     * Appends non-null items, then copies and clears the parked requests under writeLock and
     * answers them after unlocking. With new data, each request retries getImages with its stored
     * count; without it, each gets an empty list with the provider's status.
     */
    private void onLoaded(LoadCallback<T> callback, Integer status, boolean hasMore, List<T> data) {
        this.hasMore = hasMore;
        int newDataCnt = data == null ? 0 : data.size();
        SimpleArrayMap<ResourceCallback<T>, Integer> remap = null;
        writeLock.lock();
        for (int i = 0; i < newDataCnt; i++) {
            if(data.get(i) != null){
                cachedImages.add(data.get(i));
            }else{
                GameSDKUtils.LOG.e("fload add item is null. index is " + i);
            }
            offset++;
        }
        int size = pendingRequests.size();
        if (size > 0) {
            remap = new SimpleArrayMap<>(pendingRequests);
            pendingRequests.clear();
        }
        writeLock.unlock();
        loading = false;
        size = remap == null ? 0 : remap.size();
        if (size > 0) {
            ResourceCallback<T> rsCallback;
            Integer reqCount;
            for (int i = 0; i < size; i++) {
                rsCallback = remap.keyAt(i);
                if (newDataCnt > 0) {
                    reqCount = remap.valueAt(i);
                    getImages(reqCount == null ? 0 : reqCount, rsCallback);
                } else {
                    rsCallback.onResources(Collections.emptyList(), status);
                }
            }
        }
    }
    //don't call this method on the ui thread
    public void getImages(int count, ResourceCallback<T> callback) {
        // Removes up to count random cached items into usedImages and fills any shortfall from
        // used ones. Example: 5 cached, prefetch 3 and count 4 return 4 fresh items, and the 1
        // left triggers another page request.
        List<T> list;
        if (count <= 0) {
            callback.onResources(Collections.emptyList(), null);
            return;
        }
        writeLock.lock();
        int cachedSize = cachedImages.size();
        int realCount = Math.min(count, cachedSize);
        list = new ArrayList<>(count);
        Random random = new Random();
        T t;
        for (int i = 0; i < realCount; i++) {
            t = cachedImages.remove(random.nextInt(cachedImages.size()));
            usedImages.add(t);
            list.add(t);
        }
        count -= realCount;
        if (count > 0) {
            fillFromUsed(list, count);
        }
        cachedSize = cachedImages.size();
        // if list size eq zero , put callback  into pendings
        int listSize = list.size();
        if (listSize == 0) {
            // Nothing at all could be given, so the callback is parked for onLoaded to answer.
            pendingRequests.put(callback, count);
        }
        writeLock.unlock();
        if (cachedSize <= prefetchSize) {
            requestMore();
        }
        // No load is running, so onLoaded won't answer. The remove check ensures only one of the
        // two paths responds.
        if (listSize == 0 && !loading) {
            writeLock.lock();
            boolean removed = pendingRequests.remove(callback) != null;
            writeLock.unlock();
            if (removed) {
                callback.onResources(Collections.emptyList(), null);
            }
        }
        if (listSize > 0) {
            callback.onResources(list, null);
        }
        // Persists the cache after every call with a positive count.
        saveCache();
    }

}
