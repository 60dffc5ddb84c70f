/*
 * Shows the SDK privacy policy in a WebView under a toolbar and records a privacy read event when
 * the page opens. The window is drawn edge to edge, and the root view is padded by the insets so
 * the content clears the status bar, navigation bar and display cutout. On destroy the WebView is
 * emptied, detached and destroyed.
 */
package com.transsion.gamead.policy;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.AnalyticsReporter;
import com.transsion.gamead.proguard.GameAdLog;

public class PrivacyActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.WHITE);
        // From API 23 on, the light status bar flag makes the bar icons dark so they show on the
        // white bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Edge-to-edge drawing means the listener below must supply all the padding, or content
        // would sit under the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            DisplayCutoutCompat displayCutout = insets.getDisplayCutout();

            int left = systemBars.left;
            int top = systemBars.top;
            int right = systemBars.right;
            int bottom = systemBars.bottom;

            // Each side takes the larger of the bar inset and the cutout safe inset. For example,
            // a top bar of 24 px and a cutout safe top of 80 px give 80 px of top padding.
            if (displayCutout != null) {
                left = Math.max(left, displayCutout.getSafeInsetLeft());
                top = Math.max(top, displayCutout.getSafeInsetTop());
                right = Math.max(right, displayCutout.getSafeInsetRight());
                bottom = Math.max(bottom, displayCutout.getSafeInsetBottom());
            }
            view.setPadding(left, top, right, bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        GameAdLog.info("GAD_Privacy", "Create Privacy Activity.");
        setContentView(R.layout.activity_privacy_web);
        webView = findViewById(R.id.webview);
        // A failure while setting up the toolbar is printed and skipped, so the page still loads
        // without an action bar.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Game SDK Privacy Policy");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl("https://www.sdk-policy.example/static/h5sdk_policy/en.html");

        AnalyticsReporter.report("privacy", "read", "", "");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        GameAdLog.info("GAD_Privacy", "Close privacy page.");
        if (webView != null) {
            // Loading an empty page and clearing history come before the view is detached and
            // destroyed; destroy is last because the view is unusable after it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
