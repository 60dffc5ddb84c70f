// Stand-in for the game analytics library's AnalyticsConfig, written for this project from its
// callers: one switch. When enableAthena is true, GameAnalytics.tracker() also writes each event
// to the "Athena" log tag; the SDK sets it to false.
package com.transsion.game.analytics;

public final class AnalyticsConfig {

    public static volatile boolean enableAthena = true;

    private AnalyticsConfig() {
    }
}
