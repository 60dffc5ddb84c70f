/*
 * Starts a HandlerThread named "SingletonHandlerThread" in its constructor. On devices with two or
 * fewer processors it runs at background priority.
 */
package com.transsion.gamead.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class SingletonHandler {

    public final HandlerThread handlerThread;

    private static boolean isLowCpuDevice() {
        return Runtime.getRuntime().availableProcessors() <= 2;
    }

    public SingletonHandler() {
        HandlerThread handlerThread = new HandlerThread("SingletonHandlerThread", isLowCpuDevice() ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        this.handlerThread = handlerThread;
        handlerThread.start();
        // getLooper blocks until the started thread has prepared its looper. The Handler built
        // from that looper is not kept.
        new Handler(this.handlerThread.getLooper());
    }
}
