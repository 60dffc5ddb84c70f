// Stand-in for the game-core library's SingleThreadPoolUtil, written for this project from its
// callers: runs tasks one after another on a single background thread (a single-thread executor).
package com.transsion.gamecore.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public final class SingleThreadPoolUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gamecore-single");
            thread.setDaemon(true);
            return thread;
        }
    });

    private SingleThreadPoolUtil() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
