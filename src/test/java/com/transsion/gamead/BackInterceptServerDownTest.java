/*
 * Checks that the back key is not intercepted when the config stored earlier allows it but the
 * intercept list cannot be fetched. The server supplies the stored config and is then stopped
 * before init, so the SDK starts with nothing but that stored config.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.adconfig.AdConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BackInterceptServerDownTest {

    @Test
    public void nothingIsInterceptedWhenTheListCannotBeFetched() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 2);
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkRun.initSdk(app, (state, message) -> { });
        // Gives the failing fetch 1.5 s to run out before the checks, so a late success could not
        // make them pass.
        SdkRun.idle(1500);

        // the stored config allows it, but there is no activity to show
        assertTrue(AdConfigHelper.backCanBeIntercepted());
        // Returns false and shows no dialog, so the game's own back handling goes ahead.
        assertFalse(ExtensionHelper.onBackPressedIntercept(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
