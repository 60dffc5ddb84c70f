/*
 * Creates shared handlers once, when the class is first loaded: one bound to the main looper and
 * one on a started background thread.
 */
package com.transsion.gamead.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public abstract class MainThreadHandlers {
    public static final Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        // Priority 10 on devices with at most two cores, otherwise 0.
        HandlerThread handlerThread = new HandlerThread("SingletonHandlerThread", Runtime.getRuntime().availableProcessors() <= 2 ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        // The thread must be started first, because getLooper() waits for its looper.
        handlerThread.start();
        new Handler(handlerThread.getLooper());
    }
}
