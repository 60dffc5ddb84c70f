/*
 * Full-screen, landscape WebView screen that opens either a game URL built by TwaActivity.buildUrl
 * or a shortcut URL taken from the intent extras. App-open ads are switched off while it is
 * created or resumed and switched back on when it is destroyed.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;

public class GmaActivity extends Activity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gma);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Switched off again in onResume and back on only in onDestroy, so app-open ads stay off
        // for the whole life of this screen.
        AdHelper.enableAppOpen(false);

        webView = findViewById(R.id.webView);
        // registerWebView is called only on API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            MobileAds.registerWebView(webView);
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        // "gamesdk_url" takes priority over "shortcut_url"; if neither extra is present, the
        // WebView loads nothing.
        if (getIntent().getStringExtra("gamesdk_url") != null) {
            String gma_url = getIntent().getStringExtra("gamesdk_url");
            String appId = getIntent().getStringExtra("appId");
            // Orientation defaults to 2 when the intent has no such extra.
            int orientation = getIntent().getIntExtra("orientation", 2);

            String uri = com.transsion.gamead.deeplink.TwaActivity.buildUrl(gma_url, orientation, appId);
            webView.loadUrl(uri);

        } else if (getIntent().getStringExtra("shortcut_url") != null) {
            String url = getIntent().getStringExtra("shortcut_url");
            webView.loadUrl(url);
            // Only shortcut opens are tracked, with the URL as the event value.
            GameAdUtils.trackEvent("shortcut", "click", "webview", url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.enableAppOpen(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.enableAppOpen(true);
    }
}
