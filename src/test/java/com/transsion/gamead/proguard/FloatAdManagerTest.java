/*
 * Checks that a float ad requested while its list request fails is shown once the network returns.
 * The server is stopped after an earlier config has been stored, so showFloatWhenLoaded first
 * reports onShowFailed with -3. The server is then restarted on the same port, and a connectivity
 * broadcast is sent. After that, onShow must be called and a float_ad view must be in the
 * activity.
 */
package com.transsion.gamead.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the file only in native graphics
public class FloatAdManagerTest {

    @Test
    public void aFailedListRequestIsMadeAgainWhenTheNetworkChangesAndTheWaitingFloatShows() throws Exception {
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 3);
        // The port is read before the server stops so that it can be passed through
        // gamead.server.port on restart.
        int port = new URL(server.url()).getPort();
        server.stop();
        SdkRun.initSdk(app, (state, message) -> { });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Layout params of 0 by 0 are enough, since only the callbacks and the presence of the
        // view are checked.
        AdHelper.showFloatWhenLoaded(game, new FrameLayout.LayoutParams(0, 0), new GameAdShowListener() {
            @Override public void onShow() { calls.add("onShow"); }
            @Override public void onShowFailed(int code, String message) { calls.add("onShowFailed " + code); }
            @Override public void onClose() { }
            @Override public void onClick() { }
            @Override public void onAdImpression() { }
        });
        // One second of idling lets the failed request report before calls is checked, and exactly
        // one failure must be listed.
        SdkRun.idle(1000);
        assertEquals(Arrays.asList("onShowFailed -3"), calls);

        System.setProperty("gamead.server.port", String.valueOf(port));
        server = SdkServer.start();
        // This broadcast is what the test relies on to make the SDK request the list again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the float asked for shows once its image is on disk
        assertTrue(SdkRun.until(() -> calls.contains("onShow"), 10000));
        assertNotNull(game.findViewById(R.id.float_ad));
        server.stop();
    }
}
