/*
 * Full-screen WebView host for web games. It loads either a gamesdk_url, decorated by
 * TwaActivity.buildH5Url, or a shortcut_url as it stands. It calls AdHelper.enableAppOpen(false)
 * at creation and on resume, and true on destroy.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;

public class GmaActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which otherwise throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gma);
        // The orientation extra defaults to 2; any other value locks the screen to landscape.
        if (getIntent().getIntExtra("orientation", 2) != 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        AdHelper.enableAppOpen(false);

        webView = findViewById(R.id.webView);
        // Third-party cookies and MobileAds.registerWebView need API 21 or later, so older devices
        // skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            MobileAds.registerWebView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // gamesdk_url wins when both extras are present, and only the shortcut path records a
        // click event.
        if (getIntent().getStringExtra("gamesdk_url") != null) {
            String url = getIntent().getStringExtra("gamesdk_url");
            String appId = getIntent().getStringExtra("appId");
            String finalUrl = TwaActivity.buildH5Url(url, getIntent().getIntExtra("orientation", 2), appId);
            webView.loadUrl(finalUrl);
        } else if (getIntent().getStringExtra("shortcut_url") != null) {
            String url = getIntent().getStringExtra("shortcut_url");
            webView.loadUrl(url);
            AdUtils.trackEvent("shortcut", "click", "webview", url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applied on every resume, not only at creation.
        AdHelper.enableAppOpen(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdHelper.enableAppOpen(true);
    }
}
