/*
 * Runs one example job end to end on the JVM. run starts the server and prepares the stored
 * config, Wi-Fi, manifest meta-data, launcher entry and process lifecycle. It then builds
 * GameActivity with the job extra and loops, advancing the main looper in step with wall-clock
 * time. On each turn startActivities drains the activities the app asked for and builds those that
 * resolve, which is how SDK screens appear. Afterwards run prints every GameAnalytics log line and
 * stops the server, unless it was stopped at the start.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamecore.util.EncryptSP;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * Starts the example game under Robolectric with the SDK's server stand-in, for the job given as
 * -Djob=NAME, and prints what the game sees for -Dseconds (default 5) of running. The activities
 * that the game and the SDK start are opened as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

    @Test
    public void run() throws Exception {
        // Defaults to "init", so GameActivity always receives a non-null job.
        String job = System.getProperty("job", "init");
        SdkServer server = SdkServer.start();
        GameActivity.print("job " + job + ", SDK server stand-in at " + server.url());
        Application app = ApplicationProvider.getApplicationContext();
        // The game has run before: the config that the server gave then is stored, so this launch
        // reads its ad network and switches (-Dfirst=true: a first launch, with nothing stored).
        if (!Boolean.getBoolean("first")) {
            EncryptSP.init(app);
            // Written before GameActivity is built, so it is already stored when the SDK starts in
            // onCreate.
            EncryptSP.putString("sp.key.adconfig", server.data("example-test-key", "config.json"));
        }
        // -Dserver=down: the server is not reachable during this launch
        if ("down".equals(System.getProperty("server"))) {
            // Stopped before the game starts, and the stop at the end of run is then skipped.
            server.stop();
            GameActivity.print("SDK server stand-in stopped");
        }
        // the device is on Wi-Fi, the network that the server's config lists for preloading
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the game's manifest meta-data, merged into the app as a build does
        ApplicationInfo info = app.getApplicationInfo();
        // metaData is null when nothing was declared, so a Bundle is created before the channel is
        // added.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("channel", "example-channel");
        // and the game's launcher activity, which the merged manifest declares
        ComponentName game = new ComponentName(app, GameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // the process lifecycle that a device starts with the app (Robolectric starts no providers)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // started as the launcher starts a game
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, GameActivity.class).putExtra("job", job)).setup();
        long start = System.currentTimeMillis();
        // For example, -Dseconds=8 keeps the loop running for 8000 ms of wall time.
        long end = start + 1000L * Integer.getInteger("seconds", 5);
        // -Dbackground=SECONDS: the player leaves the game then, and comes back a second later
        long leave = start + 1000L * Integer.getInteger("background", 0);
        while (System.currentTimeMillis() < end) {
            if (leave > start && System.currentTimeMillis() >= leave) {
                // Resetting leave to start makes this branch run only once.
                leave = start;
                GameActivity.print("the player leaves the game");
                controller.pause().stop();
                // One second of looper time passes while the game is in the background.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                GameActivity.print("the player comes back");
                controller.restart().start().resume();
            }
            // the clock moves as real time does, so delayed steps run
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Drained after each idle, so an activity started by a delayed step is opened within
            // about one turn.
            startActivities(app);
            // Each turn idles 20 ms of looper time and sleeps 20 ms of wall time, keeping the two
            // clocks roughly together.
            Thread.sleep(20);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            GameActivity.print("analytics " + item.msg);
        }
        if (!"down".equals(System.getProperty("server"))) {
            server.stop();
        }
    }

    /** Does what the system does with the activities the app starts: opens those it declares. */
    static void startActivities(Application app) {
        // getNextStartedActivity removes each intent as it returns it, so the loop ends once every
        // pending start is handled.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            // An explicit component is used first. Otherwise the package manager's match is used,
            // and null means nothing in the app handles the intent.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : target != null ? target.activityInfo.name : null;
            System.out.println("[system] start " + intent + (name == null ? " (nothing here handles it)" : ""));
            try {
                // GameActivity is skipped because run already built it, so a start aimed at it
                // does not create a second instance.
                if (name != null && !name.equals(GameActivity.class.getName())) {
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                }
            } catch (ClassNotFoundException e) {
                System.out.println("[system] no activity class " + name);
            }
        }
    }
}
