/*
 * Drives the float ad from start to finish in Robolectric. The test starts an SdkServer, stores a
 * config from an earlier launch for it, initialises the SDK, and loads a float ad into a plain
 * Activity. Once the Athena log shows both loads, it shows, clicks and closes the ad twice. Each
 * click's started intent is reduced to one string, and the sorted pair is compared with the
 * expected landing page and store link. The server is started first because it is passed to the
 * config step and its url appears in the expected H5 target.
 */
package com.transsion.gamead.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;

import java.util.ArrayList;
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
public class GameFloatAdTest {

    @Test
    public void eachAdOpensTheTargetOfItsType() throws Exception {
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 3);
        SdkRun.initSdk(app, (state, message) -> { });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Every show callback is empty because the results are read from the intents started by
        // clicks, not from this listener.
        GameAdShowListener show = new GameAdShowListener() {
            @Override public void onShow() { }
            @Override public void onShowFailed(int code, String message) { }
            @Override public void onClose() { }
            @Override public void onClick() { }
            @Override public void onAdImpression() { }
        };
        // The load outcome is checked through the Athena log entries that contain the load-success
        // text. The check passes once exactly two are counted, so both callbacks here are empty.
        AdHelper.loadFloat(game, new GameAdLoadListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailedToLoad(int code, String message) { }
        });
        // both images on disk: each one is reported as loaded
        assertTrue(SdkRun.until(() -> ShadowLog.getLogsForTag("Athena").stream()
                .filter(e -> e.msg.contains("action_module=load, result_status=success")).count() == 2, 10000));

        // ads take turns: the two shows open the H5 page of the adType 1 ad and the store link of
        // the adType 3 ad, with the app key as utm_source
        List<String> opened = new ArrayList<>();
        // Each round shows the ad, clicks it and closes it, so the next show starts with no float
        // on screen. Two rounds are needed to reach both ads.
        for (int i = 0; i < 2; i++) {
            // The zero-size layout params are only passed along; the click below goes to the ad
            // view inside R.id.float_ad, not to any on-screen position.
            AdHelper.showFloat(game, new FrameLayout.LayoutParams(0, 0), show);
            ((FloatAdView) game.findViewById(R.id.float_ad)).getAdView().performClick();
            // getNextStartedActivity hands out each started intent once, so each round reads
            // exactly the intent its own click started.
            Intent intent = shadowOf(app).getNextStartedActivity();
            // An explicit intent is written as the activity's short class name plus its key.url
            // extra, and an implicit one as its action plus its data. For example, the H5 round
            // gives ".view.activity.H5Activity <server url>files/landing.html".
            opened.add(intent.getComponent() != null ? intent.getComponent().getShortClassName()
                    + " " + intent.getStringExtra("key.url") : intent.getAction() + " " + intent.getDataString());
            AdHelper.closeFloat(game);
        }
        // A null comparator sorts by natural String order, so the result does not depend on which
        // ad shows first. The entry starting with "." sorts before "android.intent.action.VIEW"
        // because '.' comes before 'a'.
        opened.sort(null);
        assertEquals("[.view.activity.H5Activity " + server.url() + "files/landing.html, " + Intent.ACTION_VIEW
                + " market://details?id=com.example.another&utm_source=" + SdkRun.APP_KEY + "]", opened.toString());
        server.stop();
    }
}
