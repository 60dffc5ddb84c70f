// Stand-in for the game-core library's ChanneltHelper (spelled as the callers spell it), written
// for this project from its callers: getChannelWithManifest() reads the host app's channel from the
// manifest <meta-data android:name="channel">, "" if absent.
package com.transsion.gamecore.channel;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.transsion.gamecore.GameCoreInitializer;

public final class ChanneltHelper {

    public static final String META_DATA_KEY = "channel";

    private ChanneltHelper() {
    }

    public static String getChannelWithManifest() {
        Application app = GameCoreInitializer.getApp();
        if (app == null) {
            return "";
        }
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(META_DATA_KEY);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
