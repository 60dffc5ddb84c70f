/*
 * Runs work on the Android main thread through one main-looper Handler. runOnMainThread runs the
 * task inline when already on the main thread and posts it otherwise. postDelayed always posts.
 */
package com.transsion.gamead.thread;

import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.proguard.HandlerThreadHolder;

public class MainThreadPoster {

    /**
     * Holder idiom: the Handler is built, and HandlerThreadHolder constructed, once, on first
     * access to mainHandler under the class-initialization lock.
     */
    private static class MainHandlerHolder {

        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        static {
            // starts the shared background handler thread
            new HandlerThreadHolder();
        }

    }

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            MainHandlerHolder.mainHandler.post(runnable);
        }
    }


    public static void postDelayed(Runnable runnable, long delay) {
        MainHandlerHolder.mainHandler.postDelayed(runnable, delay);
    }
}
