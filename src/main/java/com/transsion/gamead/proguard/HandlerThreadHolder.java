/*
 * Starts one named HandlerThread whose priority depends on the CPU core count, and exposes it so
 * callers can post work to its looper.
 */
package com.transsion.gamead.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class HandlerThreadHolder {
    public final HandlerThread handlerThread;

    /**
     * Devices with two or fewer cores get background priority, so the thread competes less with
     * foreground work.
     */
    private static boolean isLowCoreDevice() {
        int processors = Runtime.getRuntime().availableProcessors();
        return processors <= 2;
    }

    public HandlerThreadHolder() {
        int threadPriority = isLowCoreDevice() ? Process.THREAD_PRIORITY_BACKGROUND :
                Process.THREAD_PRIORITY_DEFAULT;
        handlerThread = new HandlerThread("SingletonHandlerThread", threadPriority);
        handlerThread.start();

        new Handler(handlerThread.getLooper());
    }
}
