/*
 * Checks the upgrade prompt. A config from an earlier launch, a channel in the application
 * meta-data and an installed version name are prepared, and then the SDK is started while the
 * activity is being created. The dialog must offer version 2.0, and its first button must close it
 * and open the apk download from the server. A later resume must not create a second dialog.
 */
package com.transsion.gamead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.R;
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
public class UpgradeDialogTest {

    /** The game's channel and version name, as its build puts them in the package info. */
    private static void gameBuild(Application app, String versionName) {
        // A fresh Bundle replaces metaData, so the channel is the only entry the app's meta-data
        // holds.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("channel", "example-channel");
        // getInternalMutablePackageInfo edits the package info that the package manager hands back
        // for this app, so the SDK reads this versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** Starts the SDK from the game's onCreate, as the example does, and runs past the config. */
    private static ActivityController<Activity> startGame(Application app) throws InterruptedException {
        // Only create runs before init, so init happens at the activity's onCreate stage, and
        // start and resume follow it.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setEnv("test"));
        game.start().resume();
        // init finishing is awaited before the looper is idled, so the work posted after
        // initialisation exists when the looper runs.
        assertTrue(SdkRun.until(AdInitializer::isInitialized, 10000));
        // Advances the paused main looper by one second, running tasks posted by then, including
        // ones delayed up to that time, before the dialog is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return game;
    }

    @Test
    public void aNewerVersionForTheChannelIsOfferedOnce() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 2);
        // The installed version 1.0 is below the listed 2.0, so an upgrade has to be offered.
        gameBuild(app, "1.0");
        ActivityController<Activity> game = startGame(app);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version 2.0 is found.", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        ViewGroup buttons = dialog.findViewById(R.id.layout_button);
        // Child 1 is Cancel, so child 0 is the confirm button clicked next.
        assertEquals("Cancel", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        // The confirm click started an ACTION_VIEW intent whose data is the apk url on the server.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "files/game-2.0.apk", download.getDataString());

        // once per process: the next resume shows nothing
        game.pause().resume();
        // assertSame passes only if the latest dialog is still the first one, which proves the
        // second resume created no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        server.stop();
    }
}
