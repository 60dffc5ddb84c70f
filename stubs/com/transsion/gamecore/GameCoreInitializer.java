// Stand-in for the game-core library's GameCoreInitializer, written for this project from its
// callers: holds the shared SDK settings (application, executor, main-thread handler, env, keys).
// init() fills them from the Builder, and the channel from the manifest's meta-data "channel";
// get() returns them. Defaults: env "release", executor a cached thread pool, handler on the main
// looper.
package com.transsion.gamecore;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.transsion.gamecore.channel.ChanneltHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GameCoreInitializer {

    private static volatile GameCoreInitializer instance;

    public Application application;
    public String appKey;
    public String channel;
    public String env;
    public Executor executor;
    public Handler mainThreadHandler;
    public String tpushAppId;
    public String tpushAppKey;

    public static synchronized void init(Builder builder) {
        GameCoreInitializer core = instance != null ? instance : new GameCoreInitializer();
        core.application = builder.application;
        if (core.channel == null) {
            core.channel = ChanneltHelper.getChannelWithManifest();
        }
        core.env = builder.env != null ? builder.env : "release";
        core.executor = builder.executor != null ? builder.executor : Executors.newCachedThreadPool();
        core.mainThreadHandler = builder.mainThreadHandler != null
                ? builder.mainThreadHandler : new Handler(Looper.getMainLooper());
        instance = core;
    }

    public static GameCoreInitializer get() {
        GameCoreInitializer core = instance;
        if (core == null) {
            throw new IllegalStateException("GameCoreInitializer.init() has not been called");
        }
        return core;
    }

    /** The Application given to init(), else CoreUtil's context when that is one, else null. */
    public static Application getApp() {
        GameCoreInitializer core = instance;
        if (core != null && core.application != null) {
            return core.application;
        }
        Context context = CoreUtil.getContext();
        return context instanceof Application ? (Application) context : null;
    }

    public String getEnv() {
        return env;
    }

    public static class Builder {
        final Application application;
        boolean debuggable;
        String env;
        Executor executor;
        Handler mainThreadHandler;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setMainThreadHandler(Handler handler) {
            this.mainThreadHandler = handler;
            return this;
        }
    }
}
