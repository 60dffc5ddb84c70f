/*
 * Same start-up as the upgrade-dialog test, but the installed version is 10.0, which is newer than
 * the listed 2.0. After start-up and one more pause and resume, no dialog may ever have been
 * created.
 */
package com.transsion.gamead.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.SdkRun;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeNotNeededTest {

    @Test
    public void theListedVersionIsAlreadyInstalled() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 2);
        // A fresh Bundle replaces metaData, so the channel is its only entry.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("channel", "example-channel");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "10.0"; // later than the listed 2.0, though it sorts before it as text
        // Only create runs before init, so the SDK starts at the activity's onCreate stage.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setEnv("test"));
        game.start().resume();
        assertTrue(SdkRun.until(AdInitializer::isInitialized, 10000));
        // Idling the main looper for one second runs the work posted after initialisation before
        // the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The extra pause and resume checks that a later resume offers nothing either.
        game.pause().resume();

        // getLatestDialog is null only if no dialog was created at any point, so this covers
        // start-up and both resumes.
        assertNull(ShadowDialog.getLatestDialog());
        server.stop();
    }
}
