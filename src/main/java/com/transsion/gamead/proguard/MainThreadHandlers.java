package com.transsion.gamead.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public abstract class MainThreadHandlers {
    public static final Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        // Priority 10 on devices with at most two cores, otherwise 0.
        HandlerThread handlerThread = new HandlerThread("SingletonHandlerThread", Runtime.getRuntime().availableProcessors() <= 2 ? 10 : 0);
        handlerThread.start();
        new Handler(handlerThread.getLooper());
    }
}
