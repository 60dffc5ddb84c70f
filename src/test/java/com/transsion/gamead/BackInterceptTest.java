/*
 * Drives the back-key flow against a live server: first no interception before init, then a dialog
 * whose three controls each act. The stored config uses source 2. The server stays up until the
 * end because the banner image and the landing URL come from it. The backPressed helper asserts
 * that each press is intercepted and returns the dialog that ShadowDialog saw last. Finally the
 * analytics log is checked for one "show" per press, each followed by the action taken.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.BackInterceptProvider;
import com.transsion.gamead.view.activity.H5Activity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BackInterceptTest {

    @Test
    public void backKeyShowsTheServersActivityAndItsButtonsAct() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // no config allows it yet: the back key is not intercepted
        assertFalse(ExtensionHelper.onBackPressedIntercept(activity));
        assertNull(ShadowDialog.getLatestDialog());

        SdkRun.initSdk(app, (state, message) -> { });
        // Waits until the manager holds the info fetched from the server. Only then does a back
        // press open the dialog.
        assertTrue(SdkRun.until(() -> BackInterceptProvider.getManager().getInfo() != null, 10000));
        Dialog dialog = backPressed(activity);
        ImageView banner = dialog.findViewById(R.id.back_intercept_banner);
        // The banner image is loaded asynchronously from the server, so its drawable is polled
        // rather than read at once.
        assertTrue(SdkRun.until(() -> banner.getDrawable() != null, 5000));
        // the image and, below it, both buttons show on the screen
        Rect onScreen = new Rect();
        assertTrue(dialog.findViewById(R.id.continue_btn).getGlobalVisibleRect(onScreen));
        assertTrue(dialog.findViewById(R.id.exit_btn).getGlobalVisibleRect(onScreen));
        // Continue dismisses the dialog and leaves the game's activity running.
        dialog.findViewById(R.id.continue_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = backPressed(activity);
        // Clicking the banner closes the dialog and starts H5Activity with the server's landing
        // page under the "key.url" extra.
        dialog.findViewById(R.id.back_intercept_banner).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "files/landing.html", page.getStringExtra("key.url"));

        // Exit finishes the game's activity.
        backPressed(activity).findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());
        // Each of the three back presses logs "show", followed by the button that was used. Events
        // from other targets are filtered out.
        assertEquals(Arrays.asList("show", "continue", "show", "click", "show", "exit"),
                GameAnalytics.getRecentEvents().stream().filter(e -> "back_intercept".equals(e.getString("target")))
                        .map(e -> e.getString("action")).collect(Collectors.toList()));
        server.stop();
    }

    /**
     * Asserts that the press was intercepted and returns the newest dialog. This relies on the
     * dialog just created being the latest one that ShadowDialog saw.
     */
    private static Dialog backPressed(Activity activity) {
        assertTrue(ExtensionHelper.onBackPressedIntercept(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
