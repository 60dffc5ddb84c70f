/*
 * Checks which activities get the float ball once its page has loaded. After the WebView exists
 * and the page's load-finished call has been played on its commonBridge, a plain activity gets no
 * FloatBall window. An activity whose class name was passed to addShowActivityName does get one.
 * The windows are read through FloatBallTest.windows.
 */
package com.transsion.gamead.floatball;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.SdkRun;
import com.transsion.gamead.view.webview.CommonBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallManagerTest {

    /** A screen of the game that it names for the ball. */
    public static class LevelActivity extends Activity {
    }

    @Test
    public void onlyTheLauncherActivityAndTheActivitiesTheGameNamesGetTheBall() throws Exception {
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 3);
        SdkRun.initSdk(app, (state, message) -> { });
        FloatBallInitializer sdk = FloatBallInitializer.getInstance();
        assertTrue(SdkRun.until(() -> sdk.getWebView() != null, 10000));
        ((CommonBridge) shadowOf(sdk.getWebView()).getJavascriptInterface("commonBridge")).receiverPageLoadFinish();

        // A bare Activity built without a launcher intent stands for a screen that the game did
        // not name.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(FloatBallTest.windows(other).stream().anyMatch(FloatBall.class::isInstance));
        // The name is registered before the activity is built and resumed.
        FloatBallManager.addShowActivityName(LevelActivity.class.getName());
        Activity named = Robolectric.buildActivity(LevelActivity.class).setup().get();
        assertTrue(FloatBallTest.windows(named).stream().anyMatch(FloatBall.class::isInstance));
        server.stop();
    }
}
