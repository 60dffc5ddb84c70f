package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamecore.util.EncryptSP;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/** TEMPORARY (ads developer): the example's run with the clock advancing; deleted before the end. */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        String job = System.getProperty("job", "init");
        if (System.getProperty("tmpads") == null) return;
        System.out.println("=== clock-advancing run");
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        EncryptSP.init(app);
        EncryptSP.putString("sp.key.adconfig", server.data("example-test-key", "config.json"));
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("channel", "example-channel");
        Class<? extends Activity> game = Class.forName("com.example.game.GameActivity").asSubclass(Activity.class);
        Robolectric.buildActivity(game, new Intent(app, game).putExtra("job", job)).setup();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("[system] start " + intent);
                if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(game.getName()))
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            }
            Thread.sleep(20);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) System.out.println("[game] analytics " + item.msg);
        server.stop();
    }
}
