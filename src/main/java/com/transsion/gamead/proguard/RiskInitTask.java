/*
 * Sends one chestRisk/initRisk analytics event that describes the host app and the ad SDK, then
 * releases the AdActivityMonitor session it was given.
 */
package com.transsion.gamead.proguard;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;

public final class RiskInitTask implements Runnable {
    public final AdActivityMonitor session;

    public RiskInitTask(AdActivityMonitor session) {
        this.session = session;
    }

    @Override
    public final void run() {
        AdActivityMonitor monitor = session;
        Context context = monitor.context;
        if (context != null) {
            String adVersion = com.transsion.gamead.AdSdkUtils.getVersion(context);
            String packageName = monitor.context.getPackageName();
            String appVersion = "";
            // If the package lookup fails, the stack trace is printed and avn is sent as an empty
            // string.
            try {
                appVersion = monitor.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            // The session key holds the current wall-clock time in milliseconds.
            bundle.putLong("session", System.currentTimeMillis());
            bundle.putString("ad_ver", adVersion);
            bundle.putString("apkg", packageName);
            bundle.putString("avn", appVersion);
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 3);
            bundle.putString("action", "chestRisk");
            bundle.putString("eventType", "initRisk");
            GameAnalytics.tracker(bundle);
        }

        // release runs even when there was no context and no event was sent.
        session.release();
    }
}
