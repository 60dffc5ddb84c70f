// Stand-in for the game-core library's TrackerHelper, written for this project from its callers:
// keeps the registered observers; getTracker(type) returns the latest registered observer that
// implements the type, else for TrackerAccount/TrackerChannel a plain object of that type, else null.
package com.transsion.gamecore.track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackerHelper {

    private static final List<Object> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final TrackerAccount DEFAULT_ACCOUNT = new TrackerAccount() {
    };
    private static final TrackerChannel DEFAULT_CHANNEL = new TrackerChannel() {
    };

    private TrackerHelper() {
    }

    public static void addObserver(Object observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static <T> T getTracker(Class<T> type) {
        for (int i = OBSERVERS.size() - 1; i >= 0; i--) {
            Object observer = OBSERVERS.get(i);
            if (type.isInstance(observer)) {
                return type.cast(observer);
            }
        }
        if (type == TrackerAccount.class) {
            return type.cast(DEFAULT_ACCOUNT);
        }
        if (type == TrackerChannel.class) {
            return type.cast(DEFAULT_CHANNEL);
        }
        return null;
    }
}
