/*
 * Keeps one process-wide registry of data callbacks, reached through getInstance. addCallback
 * creates the list on first use under the instance lock and skips a callback already present by
 * equals, so registering the same callback twice leaves one entry.
 */
package com.transsion.gamead.adconfig;

import java.util.ArrayList;

public class ConfigSync {
    /**
     * Stays null until the first addCallback call.
     */
    ArrayList<DataCallback> callbacks;

    public static abstract class DataCallback {
        @DataStrategy
        public int strategy = 1;

        public DataCallback(@DataStrategy int strategy) {
            this.strategy = strategy;
        }

        public abstract void handle(Object config);
    }

    static class InstanceHolder {
        static final ConfigSync instance = new ConfigSync();
    }

    public static ConfigSync getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void addCallback(DataCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public @interface DataStrategy {
    }

    public @interface DataSource {
    }
}
