package com.transsion.gamead;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Items loaded page by page. Taken items move to history and are replayed in a loop when the queue
 * runs short.
 */
public class PagedList<T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "p";

    private static final int DEFAULT_PREFETCH = 3;

    private final Executor executor;

    /**
     * Provides methods to load the data.
     */
    private final PageDataSource<T> dataSource;

    private final ReentrantReadWriteLock lock;
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;
    private final List<T> queue;
    // 已经取出过的数据，队列不足时从这里循环补齐
    private final List<T> history;

    // 页大小，每次获取的数据量
    private final int pageSize;
    // 队列剩余数据不多于该值时，异步加载新的数据
    private final int prefetchDistance;
    private int nextPosition;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Next history index to replay. It wraps to 0 at the end.
     */
    private int historyOffset;
    // 数据不足时等待下一页的请求及其数量
    private final SimpleArrayMap<PageResultCallback<T>, Integer> pendingRequests =
            new SimpleArrayMap<>(1);


    /**
     * Create a PagedList which loads data from the provided data source.
     *
     * @param dataSource The data source.
     * @param executor    The executor where pages are loaded.
     */
    public PagedList(@NonNull PageDataSource<T> dataSource, @NonNull Executor executor) {
        this(dataSource, executor, 10, DEFAULT_PREFETCH);
    }

    /**
     *
     * @param dataSource The data source.
     * @param executor The executor where pages are loaded.
     * @param pageSize 页大小，每次获取的数据量
     * @param prefetchDistance 队列剩余数据不多于该值时加载新的数据，负数时取默认值
     */
    public PagedList(@NonNull PageDataSource<T> dataSource, @NonNull Executor executor,
            int pageSize, int prefetchDistance) {
        lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
        queue = new ArrayList<>();
        history = new ArrayList<>();
        this.dataSource = dataSource;
        this.executor = executor;
        // 页大小，每次获取的数据量
        this.pageSize = pageSize;
        // A negative value becomes 3. Zero means the next page loads only when the queue is empty.
        this.prefetchDistance = prefetchDistance < 0 ? DEFAULT_PREFETCH : prefetchDistance;
        scheduleLoad();
    }

    /**
     * At most one load runs at a time, and none starts after the source reports no more items.
     * loading is cleared only in handlePageLoaded.
     */
    private void scheduleLoad() {
        if (dataSource == null) {
            return;
        }
        if (loading) {
            return;
        }
        if (!hasMore) {
            return;
        }

        loading = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.loadPage(new PagedListLoaderCallback<>(PagedList.this),
                        nextPosition, pageSize);
            }
        });
    }

    /**
     * Call with the write lock held. Example: with 5 history items, offset 4 and required 3, it
     * adds item 4, wraps, then adds items 0 and 1, leaving the offset at 2. If required is more
     * than the history size, items repeat within one result.
     */
    private void fillFromHistory(List<T> data, int required) {
        final List<T> history = this.history;
        final int size = history.size();
        if (size == 0) {
            return;
        }
        if (historyOffset > size - 1) {
            historyOffset = 0;
        }
        final int need = Math.min(required, size - historyOffset);
        for (int idx = 0; idx < need; idx++) {
            data.add(history.get(historyOffset));
            historyOffset++;
        }
        required = required - need;
        if (required > 0) {
            fillFromHistory(data, required);
        }
    }

    /**
     * Weak reference, so an unfinished load does not keep the list alive. A page that arrives
     * after the list is collected is dropped.
     */
    public static class PagedListLoaderCallback<T> implements PageLoadCallback<T> {
        private final WeakReference<PagedList<T>> outer;

        public PagedListLoaderCallback(PagedList<T> outer) {
            this.outer = new WeakReference<>(outer);
        }

        @Override
        public void onPageLoaded(Integer nextPosition, List<T> data, boolean hasMore) {
            final PagedList<T> paged;
            if ((paged = outer.get()) == null) {
                return;
            }
            paged.handlePageLoaded(PagedListLoaderCallback.this, nextPosition, hasMore, data);
        }

    }

    /**
     * Called by the {@link PageLoadCallback} when the page load is complete.
     */
    private void handlePageLoaded(PageLoadCallback<T> loaderCallback, Integer nextPosition,
            boolean hasMore, List<T> data) {
        this.hasMore = hasMore;
        final int size = data == null ? 0 : data.size();
        SimpleArrayMap<PageResultCallback<T>, Integer> pendingRequest = null;

        writeLock.lock();
        if (size > 0) {
            queue.addAll(data);
            this.nextPosition += data.size();
        }
        if (pendingRequests.size() > 0) {
            // Waiting requests are copied and cleared under the lock, then served after unlocking.
            // This way callbacks never run under the lock, and take can park them again.
            pendingRequest = new SimpleArrayMap<>(pendingRequests);
            pendingRequests.clear();
        }
        writeLock.unlock();

        // Cleared before the waiters are served, so a take that drains the queue can schedule the
        // next page.
        loading = false;

        final int pendingSize = pendingRequest == null ? 0 : pendingRequest.size();
        if (pendingSize > 0) {
            PageResultCallback<T> callback;
            for (int idx = 0; idx < pendingSize; idx++) {
                callback = pendingRequest.keyAt(idx);
                // A non-empty page retries the stored count through take. An empty page answers
                // the waiter with an empty list and the source's position, so it is not left
                // waiting.
                if (size > 0) {
                    final Integer count = pendingRequest.valueAt(idx);
                    take(count == null ? 0 : count, callback);
                } else {
                    callback.deliver(Collections.<T>emptyList(), nextPosition);
                }
            }
        }
    }

    /**
     * Takes up to count items and delivers them to the callback. When the queue runs short
     * the rest is filled from items taken before; if nothing is available the request waits
     * for the next page.
     */
    public void take(int count, PageResultCallback<T> callback) {
        // A count of zero or less is answered at once with an empty list.
        if (count <= 0) {
            callback.deliver(Collections.<T>emptyList(), null);
            return;
        }
        writeLock.lock();
        final List<T> queue = this.queue;
        final int size = Math.min(count, queue.size());
        final List<T> data = new ArrayList<>(count);
        for (int idx = 0; idx < size; idx++) {
            final T element;
            element = queue.remove(0);
            history.add(element);
            data.add(element);
        }
        final int required = count - size;
        if (required > 0) {
            fillFromHistory(data, required);
        }
        final int remaining = queue.size();
        final int curSize = data.size();
        // Only reached when the queue and history are both empty. The request is parked by
        // callback, so the same callback asking again replaces its count.
        if (curSize == 0) {
            pendingRequests.put(callback, count);
        }
        writeLock.unlock();
        // Example with page size 10 and prefetch 3: a take that leaves 3 or fewer queued schedules
        // the next page.
        if (remaining <= prefetchDistance) {
            scheduleLoad();
        }
        // A list delivered here always holds exactly count items, because history already holds
        // anything just taken from the queue.
        if (curSize > 0) {
            callback.deliver(data, null);
        }
    }


    public interface PageDataSource<T> {
        /**
         * Loads up to loadSize items starting at position and reports them to the callback.
         */
        void loadPage(PageLoadCallback<T> callback, int position, int loadSize);
    }


    public interface PageLoadCallback<T> {
        void onPageLoaded(Integer position, List<T> data, boolean hasMore);
    }


    public interface PageResultCallback<T> {
        /**
         * Callback
         * @param result the taken items
         * @param nextPosition the position reported by the data source when nothing could be
         *                     delivered after a load, otherwise null
         */
        void deliver(List<T> result, Integer nextPosition);
    }
}
