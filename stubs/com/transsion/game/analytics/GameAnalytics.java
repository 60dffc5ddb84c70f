// Stand-in for the game analytics library's GameAnalytics, written for this project from its
// callers: tracker() logs each event's keys and values with the tag "GameAnalytics" and keeps the
// last MAX_EVENTS events (copies) in memory, where a test reads them with getRecentEvents().
package com.transsion.game.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.TreeSet;

public final class GameAnalytics {

    private static final String TAG = "GameAnalytics";
    private static final int MAX_EVENTS = 500;

    private static final Deque<Bundle> RECENT = new ArrayDeque<>();
    private static volatile Context context;
    private static volatile boolean test;

    private GameAnalytics() {
    }

    public static void initTrack(Builder builder) {
        context = builder.context;
        test = builder.test;
        Log.i(TAG, "initTrack: package=" + (context == null ? null : context.getPackageName())
                + " test=" + test + " athena=" + AnalyticsConfig.enableAthena);
    }

    public static void tracker(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Bundle copy = new Bundle(bundle);
        String line = describe(copy);
        Log.i(TAG, (test ? "[test] " : "") + line);
        if (AnalyticsConfig.enableAthena) {
            Log.i("Athena", line);
        }
        synchronized (RECENT) {
            RECENT.addLast(copy);
            while (RECENT.size() > MAX_EVENTS) {
                RECENT.removeFirst();
            }
        }
    }

    /** Copies of the events tracked so far, oldest first (at most MAX_EVENTS). */
    public static List<Bundle> getRecentEvents() {
        synchronized (RECENT) {
            return new ArrayList<>(RECENT);
        }
    }

    private static String describe(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    public static final class Builder {
        final Context context;
        boolean test;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }
    }
}
