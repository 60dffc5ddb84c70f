/*
 * Checks that resuming the game with no active network shows a NoNetDialog pinned to the top of
 * the window, and that the dialog closes on its own once the network returns. The network state is
 * driven through Robolectric's ShadowConnectivityManager. The online NetworkInfo is saved, cleared
 * before a pause and resume, and then put back.
 */
package com.transsion.gamead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NoNetDialogTest {

    @Test
    public void aResumeWithoutNetworkShowsTheBarUntilTheNetworkIsBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        // The SDK is initialised before the activity is built and set up, so the first resume
        // already runs with the SDK in place.
        SdkRun.initSdk(app, (state, message) -> { });
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // online: nothing is shown
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The online info is kept so that the very same object can be restored later, rather than
        // a newly built one.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        // After the network is cleared, only a pause and resume are driven, so the dialog checked
        // next has to come from that resume.
        game.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoNetDialog && dialog.isShowing());
        // Top gravity is what makes the dialog a bar along the upper edge rather than a centred
        // box.
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);

        network.setActiveNetworkInfo(online);
        // No resume follows restoring the network, so the dialog has to close without further
        // lifecycle calls. until is given 5000 for this.
        assertTrue(SdkRun.until(() -> !dialog.isShowing(), 5000));
        server.stop();
    }
}
