/*
 * Holds one process-wide list of config listeners, created on first getInstance through the holder
 * class. Listeners are added under the instance lock, and NotifyTask reads and prunes the list
 * directly.
 */
package com.transsion.gamead.adconfig;

import java.util.ArrayList;

public class AdConfigNotifier {
    ArrayList<ConfigListener> listeners;

    static class Holder {
        static final AdConfigNotifier INSTANCE = new AdConfigNotifier();
    }

    public static AdConfigNotifier getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void addListener(ConfigListener listener) {
        // The list is created on the first add, so NotifyTask has to handle a null list.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates by equals are skipped, so one listener is never notified twice per task.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public abstract static class ConfigListener {
        /**
         * The constructor always overwrites the initial value of 1. NotifyTask matches this value
         * against the task type to decide who is called and who is then removed.
         */
        public int listenType = 1;

        public ConfigListener(int listenType) {
            this.listenType = listenType;
        }
        public abstract void onResult(Object config);
    }
}
