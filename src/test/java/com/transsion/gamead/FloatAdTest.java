/*
 * Checks the float ad from load to close. A show before any load fails, the load fetches the ad
 * list and caches its images, and the shown float is sized, opens a page when clicked and is
 * removed on close. Callbacks go into one list whose full order is asserted at the end. Analytics
 * events are read back from the log tag "Athena".
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the file only in native graphics
public class FloatAdTest {

    @Test
    public void loadFetchesTheAdsAndImagesAndTheShownFloatOpensTheAdAndCloses() throws Exception {
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        // TopOn: no AdMob init that would fetch the float ads before the game asks
        SdkRun.storeConfigOfEarlierLaunch(app, server, 3);
        SdkRun.initSdk(app, (state, message) -> { });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Written by hand rather than with SdkRun.recorder, so every show callback is recorded in
        // the order it arrives.
        GameAdShowListener show = new GameAdShowListener() {
            @Override public void onShow() { calls.add("onShow"); }
            @Override public void onShowFailed(int code, String message) { calls.add("onShowFailed " + code); }
            @Override public void onClose() { calls.add("onClose"); }
            @Override public void onClick() { calls.add("onClick"); }
            @Override public void onAdImpression() { calls.add("onAdImpression"); }
        };

        // Nothing is loaded yet, so this show fails with -3, the first recorded entry.
        AdHelper.showFloat(game, 1, 0.3, 0.2, show);
        AdHelper.loadFloat(game, new GameAdLoadListener() {
            @Override public void onAdLoaded() { calls.add("onAdLoaded"); }
            @Override public void onAdFailedToLoad(int code, String message) { calls.add("onAdFailedToLoad " + code); }
        });
        // loaded once the list is there; the images follow, each reported as loaded
        assertTrue(SdkRun.until(() -> calls.contains("onAdLoaded"), 10000));
        assertTrue(SdkRun.until(() -> ShadowLog.getLogsForTag("Athena").toString()
                .contains("action_module=load, result_status=success"), 10000));
        // The downloaded images are stored under files/float_ad in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "float_ad").list().length > 0);

        AdHelper.showFloat(game, 1, 0.3, 0.2, show);
        FloatAdView view = game.findViewById(R.id.float_ad);
        // The float's width is the screen width times 0.45, truncated. For example, 1080 px gives
        // 486 px.
        assertEquals((int) (game.getResources().getDisplayMetrics().widthPixels * 0.45), view.getLayoutParams().width);
        assertNotNull(view.getAdView().getDrawable());
        view.getAdView().performClick();
        // Clicking the ad image starts an activity.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        AdHelper.closeFloat(game);
        assertNull(game.findViewById(R.id.float_ad));
        // onShow and onAdImpression come from the second showFloat, onClick from the click and
        // onClose from closeFloat.
        assertEquals(Arrays.asList("onShowFailed -3", "onAdLoaded", "onShow", "onAdImpression", "onClick", "onClose"), calls);
        String events = ShadowLog.getLogsForTag("Athena").toString();
        assertTrue(events, events.contains("element_type=floatAd, action_module=request, result_status=success"));
        assertTrue(events, events.contains("action_module=clicked"));
        assertTrue(events, events.contains("action_module=closed"));
        server.stop();
    }
}
