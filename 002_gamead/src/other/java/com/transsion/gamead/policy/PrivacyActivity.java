/*
 * Activity that shows the SDK privacy policy page in a WebView under a toolbar. onCreate draws
 * edge to edge with a white status bar. It then pads the decor view on each side by the larger of
 * the system-bar and display-cutout insets, loads the policy page and records a read event through
 * x0. The menu item with id 16908332 finishes the activity. onDestroy blanks, clears, detaches and
 * destroys the WebView, then drops the reference.
 */
package com.transsion.gamead.policy;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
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
import com.transsion.gamead.proguard.s1;
import com.transsion.gamead.proguard.x0;

public class PrivacyActivity extends AppCompatActivity {
    /**
     * Set in onCreate and nulled in onDestroy once the view has been torn down.
     */
    private WebView webView;

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.WHITE);
        // The system UI flag is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        // With decor fitting turned off, the window draws behind the system bars, so the listener
        // below must supply the padding itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            DisplayCutoutCompat displayCutoutCompat = insets.getDisplayCutout();
            int left = systemBars.left;
            int top = systemBars.top;
            int right = systemBars.right;
            int bottom = systemBars.bottom;
            // Each side takes the larger inset. For example, a status-bar top of 24 px and a
            // cutout safe top of 80 px give a top padding of 80.
            if (displayCutoutCompat != null) {
                displayCutoutCompat.getSafeInsetLeft();
                left = Math.max(left, displayCutoutCompat.getSafeInsetLeft());
                top = Math.max(top, displayCutoutCompat.getSafeInsetTop());
                right = Math.max(right, displayCutoutCompat.getSafeInsetRight());
                bottom = Math.max(bottom, displayCutoutCompat.getSafeInsetBottom());
            }
            v.setPadding(left, top, right, bottom);
            return insets;
        });
        s1.c("GAD_Privacy", "Create Privacy Activity.");
        setContentView(R.layout.activity_privacy_web);
        this.webView = (WebView) findViewById(R.id.webview);
        // Any exception during toolbar setup is only printed, so the page still loads without a
        // title bar.
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setTitle("Game SDK Privacy Policy");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.webView.loadUrl("https://www.policy.example/static/h5sdk_policy/en.html");
        // Runs on every onCreate, so a re-created activity logs another read event.
        x0.a("privacy", "read", "", "");
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this id finishes the activity; the super call runs for every item either way.
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected final void onDestroy() {
        super.onDestroy();
        s1.c("GAD_Privacy", "Close privacy page.");
        WebView webView = this.webView;
        if (webView != null) {
            // An empty document replaces the current page before the history is cleared and the
            // view is destroyed.
            webView.loadDataWithBaseURL((String) null, "", "text/html", "utf-8", (String) null);
            this.webView.clearHistory();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
    }
}
