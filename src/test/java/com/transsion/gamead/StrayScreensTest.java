/*
 * Opens each screen and view that the other tests never reach and checks that its layout inflates.
 * These are the privacy page, the web page for a link, the app-open activity, the no-network
 * dialog and the float ball. A second test checks that the analytics provider registers the ad
 * activity classes when the manifest flag is on. Game core is initialised first with the test
 * application.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.hisavana.mediation.ad.TSplashView;
import com.transsion.gamead.analytics.TrackInstallerProvider;
import com.transsion.gamead.floatball.FloatBallView;
import com.transsion.gamead.impl.hisavana.AppOpenActivity;
import com.transsion.gamead.impl.ps.PsInterstitialWebViewActivity;
import com.transsion.gamead.policy.PrivacyActivity;
import com.transsion.gamead.proguard.AdSessionHolder;
import com.transsion.gamead.proguard.NoNetDialog;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens and the provider from other versions open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class StrayScreensTest {

    @Test
    public void strayScreensOpen() {
        Application app = ApplicationProvider.getApplicationContext();
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app));

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertNotNull(privacy.findViewById(R.id.webview));
        // the toolbar became the action bar: the theme has none of its own
        assertEquals("Game SDK Privacy Policy", privacy.getSupportActionBar().getTitle());

        // With a link extra, the activity shows a webview and stays open.
        Intent link = new Intent(app, PsInterstitialWebViewActivity.class).putExtra("link", "https://example.test/");
        PsInterstitialWebViewActivity ps = Robolectric.buildActivity(PsInterstitialWebViewActivity.class, link).setup().get();
        assertNotNull(ps.findViewById(R.id.webview));
        assertFalse(ps.isFinishing());

        // Opens with a unit id and time extras.
        Intent open = new Intent(app, AppOpenActivity.class).putExtra("id", "splash-unit").putExtra("time", 5);
        AppOpenActivity appOpen = Robolectric.buildActivity(AppOpenActivity.class, open).setup().get();
        // Runs the posted main-thread work so that the ad view is in place before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appOpen.findViewById(R.id.appopen_ad) instanceof TSplashView);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown over the game's activity and dismissed once its container is found.
        NoNetDialog dialog = new NoNetDialog(game);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.container));
        dialog.dismiss();

        // Built with null attributes, the way it is created in code rather than from XML.
        FloatBallView ball = new FloatBallView(game, null);
        assertNotNull(ball.findViewById(R.id.icon));
        assertNotNull(ball.findViewById(R.id.red_point));
    }

    @Test
    public void theProviderRegistersTheAdActivityTrackerWhenEnabled() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.transsion.gamead.analytics.ENABLE", true);
        // Sets the enable flag in the package's application metadata, which the provider reads
        // when attached.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        // as Android creates it: with the Application as its context
        new TrackInstallerProvider().attachInfo(app, null);
        // After attachInfo, the session holds at least one ad activity class.
        assertFalse(AdSessionHolder.session.adActivityClasses.isEmpty());
    }
}
