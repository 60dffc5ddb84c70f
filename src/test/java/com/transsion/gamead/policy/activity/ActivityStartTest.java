/*
 * Tests the activityBridge that H5WebView exposes to its page. startActivity asks the game,
 * through the listener set with AdHelper.listenerActivityStart, to start a named activity, and
 * obtainActivityResult reports that activity's state. Without a listener the start returns -1 and
 * the state is 1. With a listener, the listener receives name, way and info, the start returns 1
 * and the state becomes 2; AdHelper.endActivity then moves it to 3.
 */
package com.transsion.gamead.policy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.SdkRun;
import com.transsion.gamead.view.webview.ActivityBridge;
import com.transsion.gamead.view.webview.H5WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    @Test
    public void thePageStartsAGameActivityThroughTheGamesListenerAndReadsItsState() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        SdkRun.initSdk(app, (state, message) -> { });
        H5WebView web = new H5WebView(app);
        // The bridges must be added before the interface can be read from the shadow.
        web.addBridges();
        ActivityBridge page = (ActivityBridge) shadowOf(web).getJavascriptInterface("activityBridge");
        // the game listens for nothing yet: nothing is started
        assertEquals(-1, page.startActivity("quest", 2, "{}"));
        assertEquals(1, page.obtainActivityResult("quest", 2));

        List<String> started = new ArrayList<>();
        // The listener joins its three arguments into one string, so a single list comparison
        // checks all of them.
        AdHelper.listenerActivityStart((name, way, info) -> started.add(name + " " + way + " " + info));
        assertEquals(1, page.startActivity("quest", 2, "{\"level\":3}"));
        assertEquals(List.of("quest 2 {\"level\":3}"), started);
        assertEquals(2, page.obtainActivityResult("quest", 2));
        AdHelper.endActivity("quest", 2);
        assertEquals(3, page.obtainActivityResult("quest", 2));
        server.stop();
    }
}
