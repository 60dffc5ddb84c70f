package com.transsion.gamead.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;
import com.transsion.gamead.twa.H5Entrance;
import com.transsion.sdk.oneid.OneID;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * A loopback HTTPS address; the tests only compare the URLs that the activities build from it.
     */
    private static final String URL = "https://127.0.0.1/game.html";
    private final Application app = ApplicationProvider.getApplicationContext();
    private final ComponentName game = new ComponentName(app, "com.example.game.GameActivity");

    @Before
    public void initSdkAndGame() throws Exception {
        SdkRun.initSdk(app, (state, message) -> { });
        // the game's launcher activity, which the game's manifest declares
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        // With this MAIN/LAUNCHER filter registered, the game component is what a dlink link is
        // expected to start.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    /**
     * setup() runs create, start and resume, and idling the main looper then runs whatever the
     * activity posted, such as a startActivity or a finish.
     */
    private Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Each call consumes one started intent in the order they were started, and returns null once
     * none is left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachDeepLinkGivesItsResult() {
        open(DLinkActivity.class, link("gamead://dlink"));
        assertEquals(game, started().getComponent());
        assertTrue(GameAnalytics.getRecentEvents().stream().anyMatch(e -> "deeplink".equals(e.getString("action"))));

        // The target URL is encoded so that its own query reaches DeeplinkActivity as part of the
        // single url parameter.
        open(DeeplinkActivity.class, link("gamead://deeplink?cmd=load&url=" + Uri.encode(URL + "?screen=1")));
        WebView web = open(GmaActivity.class, started()).findViewById(R.id.webView);
        // The link's query is kept, and uuid, pkg, orientation and t are appended in this order.
        // The expected uuid is computed through OneID in the same way, so the check does not
        // depend on a fixed device id.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URL + "?screen=1&uuid="
                + OneID.instance().getODID(3622) + "&pkg=" + app.getPackageName() + "&orientation=2&t=twa"));

        open(DeeplinkActivity.class, link("gamead://deeplink?cmd=load&url=" + Uri.encode(URL)));
        // TwaActivity is opened with the intent that DeeplinkActivity started, and it in turn
        // starts the view intent that is read next.
        open(TwaActivity.class, started());
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(URL + "?uuid="));

        open(DeeplinkActivity.class, link("gamead://deeplink?cmd=shortcut&name=Game&url=" + Uri.encode(URL)));
        assertEquals("Shortcut added successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(TwaActivity.class.getName(), app.getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
        // The second identical request finds the shortcut already pinned and only shows a toast.
        open(DeeplinkActivity.class, link("gamead://deeplink?cmd=shortcut&name=Game&url=" + Uri.encode(URL)));
        assertEquals("Shortcut already exists!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRunningGameComesToFrontAndEmptyOrNonHttpLinksOpenNothing() {
        // A running task whose top and base are both the game makes the dlink link start nothing.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game;
        task.baseActivity = game;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        open(DLinkActivity.class, link("gamead://dlink"));
        assertNull(started());

        // An intent without data, and then a load link without url, must each make
        // DeeplinkActivity finish.
        Activity noData = open(DeeplinkActivity.class, new Intent(app, DeeplinkActivity.class));
        assertTrue(noData.isFinishing());
        assertTrue(open(DeeplinkActivity.class, link("gamead://deeplink?cmd=load")).isFinishing());
        // A non-http link and an empty string are passed to openUrl; neither may start an
        // activity.
        H5Entrance.openUrl("gamead://dlink", noData, null);
        H5Entrance.openUrl("", noData, null);
        assertNull(started());
    }
}
