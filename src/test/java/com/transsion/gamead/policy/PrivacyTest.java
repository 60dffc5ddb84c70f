/*
 * Checks the privacy bar that GamePolicy adds to a game activity. Before init no config has turned
 * privacy on, so GamePolicy.init adds nothing and isChecked is true. After SdkRun.initSdk,
 * GamePolicy.init adds one bar raised by the given margin in dp. Unticking the box shows a toast,
 * and ticking it again records a privacy click event. The policy link opens PolicyActivity with a
 * WebView and an up button that finishes the page.
 */
package com.transsion.gamead.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void thePolicyMustBeTickedAndItsLinkOpensThePage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        // Although a config is stored here, the first GamePolicy.init comes before initSdk and
        // still adds nothing.
        SdkRun.storeConfigOfEarlierLaunch(app, server, 2);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // no config has turned the privacy switch on yet: nothing is added, nothing to tick
        GamePolicy.init(game, 16, null);
        assertEquals(0, content.getChildCount());
        assertTrue(GamePolicy.isChecked());

        SdkRun.initSdk(app, (state, message) -> { });
        List<Boolean> ticks = new ArrayList<>();
        // The listener records each change of the checkbox, so the two clicks below give false and
        // then true.
        GamePolicy.init(game, 16, (button, checked) -> ticks.add(checked));
        assertEquals(1, content.getChildCount());
        FrameLayout.LayoutParams bar = (FrameLayout.LayoutParams) game.findViewById(R.id.linearlayout_container).getLayoutParams();
        // The margin is given in dp, so the bottom margin is 16 times the display density, for
        // example 32 px at density 2. One pixel is allowed for rounding.
        assertEquals(16 * game.getResources().getDisplayMetrics().density, bar.bottomMargin, 1);
        assertTrue(GamePolicy.isChecked());
        // No toast yet, because the bar starts ticked.
        assertNull(ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.checkbox_agree).performClick();
        assertFalse(GamePolicy.isChecked());
        assertEquals("Please tick the Privacy Policy", ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.checkbox_agree).performClick();
        assertTrue(GamePolicy.isChecked());
        assertEquals(List.of(false, true), ticks);
        // The last recorded event comes from the re-tick and reads target privacy, action click,
        // value true.
        Bundle event = GameAnalytics.getRecentEvents().get(GameAnalytics.getRecentEvents().size() - 1);
        assertEquals("privacy click true", event.getString("target") + " " + event.getString("action") + " " + event.getString("value"));

        game.findViewById(R.id.textview_policy).performClick();
        // The intent started by the link is used to build PolicyActivity.
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("User Privacy Policy", page.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // The action bar shows the up arrow, so a click on android.R.id.home must finish the page.
        assertTrue((page.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
        server.stop();
    }
}
