/*
 * Checks the web page activity and the bridges it hands to the page script. A URL given to
 * DeepLinkUtil.goByUrl starts H5Activity, and the started intent is then built into a live
 * activity. Robolectric runs no JavaScript, so the test calls the bridge methods itself and reads
 * the resulting analytics events from GameAnalytics.getRecentEvents. It also drives the WebView's
 * chrome and view clients directly: page progress, the page's host as each new page starts, and
 * URL overrides for the same scheme and for a market scheme.
 */
package com.transsion.gamead.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.R;
import com.transsion.gamead.SdkRun;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.view.webview.CommonBridge;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    /**
     * Loopback host; its host is the one the bridge answers for later.
     */
    private static final String URL = "https://127.0.0.1/page.html";
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void initSdk() throws Exception {
        // Each test starts from an initialised SDK; the callback ignores the init result.
        SdkRun.initSdk(app, (state, message) -> { });
    }

    private H5Activity open(Intent intent) {
        // setup runs create, start and resume, so the views exist before they are looked up.
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    /**
     * Returns the first recent event whose target and action both match, or null when none does;
     * both keys are compared with equals, so an event missing either key never matches.
     */
    private static Bundle event(String target, String action) {
        for (Bundle event : GameAnalytics.getRecentEvents()) {
            if (target.equals(event.getString("target")) && action.equals(event.getString("action"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void urlOpensThePageWhoseBridgesAnswer() {
        assertTrue(DeepLinkUtil.goByUrl(URL, app));
        H5Activity page = open(shadowOf(app).getNextStartedActivity());
        WebView web = page.findViewById(R.id.wv);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("activityBridge"));

        // the page's script calls its bridge (Robolectric's WebView runs no JavaScript)
        CommonBridge bridge = (CommonBridge) shadowOf(web).getJavascriptInterface("commonBridge");
        // The header JSON the bridge hands to the page must carry the SDK's app key.
        assertTrue(bridge.obtainHttpHeader().contains("\"appKey\":\"" + SdkRun.APP_KEY + "\""));
        // The trace JSON's target and action become the event's fields, and the SDK adds its
        // app_key to it.
        bridge.trace("{\"target\":\"page\",\"action\":\"play\",\"result\":\"1\",\"value\":\"level1\"}");
        assertEquals(SdkRun.APP_KEY, event("page", "play").getString("app_key"));
        // Reaching 100 percent hides the loading cover and logs a loading_end event.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.cl_loading_root).getVisibility());
        assertNotNull(event("H5Activity", "loading_end"));
        // Style 2 hides the title bar.
        bridge.titleStyle(2);
        assertEquals(View.GONE, page.findViewById(R.id.rl_title).getVisibility());
        // a page that this one leads to on another host gets no answer, its own host again does
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page.html", null);
        // Once another host has started, the bridge returns an empty GAID and refuses goByUrl, and
        // no activity is started.
        assertEquals("", bridge.obtainGAID());
        assertFalse(bridge.goByUrl(URL));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Starting a page on the first host again, with a query added, makes the GAID answer
        // non-empty.
        shadowOf(web).getWebViewClient().onPageStarted(web, URL + "?next=1", null);
        assertFalse(bridge.obtainGAID().isEmpty());
        bridge.finish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noUrlLeavesThePageEmptyAndOtherSchemesLeaveIt() {
        // Without the key.url extra the page is left without a WebView.
        assertNull(open(new Intent(app, H5Activity.class)).findViewById(R.id.wv));

        H5Activity page = open(new Intent(app, H5Activity.class).putExtra("key.url", URL));
        WebView web = page.findViewById(R.id.wv);
        // the WebView asks its client in the request form (API 24+)
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(URL + "?next=1")));
        assertEquals(URL + "?next=1", shadowOf(web).getLastLoadedUrl());
        // A market URL leaves the page, and the client starts an ACTION_VIEW intent with that
        // exact URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("market://details?id=x")));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=x", store.getDataString());
    }

    /**
     * Minimal request for the overload: main frame, GET, user gesture, no redirect, no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
