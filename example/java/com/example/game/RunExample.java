package com.example.game;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * Starts the example game under Robolectric with the SDK's server stand-in, for the job given as
 * -Djob=NAME, and prints what the game sees for -Dseconds (default 5) of running.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        String job = System.getProperty("job", "init");
        SdkServer server = SdkServer.start();
        GameActivity.print("job " + job + ", SDK server stand-in at " + server.url());
        Application app = ApplicationProvider.getApplicationContext();
        // the game's manifest meta-data, merged into the app as a build does
        ApplicationInfo info = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("channel", "example-channel");
        Robolectric.buildActivity(GameActivity.class,
                new Intent(app, GameActivity.class).putExtra("job", job)).setup();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            GameActivity.print("analytics " + item.msg);
        }
        server.stop();
    }
}
