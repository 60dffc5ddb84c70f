/*
 * Web page opened from an offline interstitial's install button, loading the URL passed in the
 * "link" extra through PsWebViewClient with JavaScript on and file access off. The window draws
 * edge to edge, and the insets listener pads the decor view by the system bars on every side. A
 * missing intent or empty link finishes the activity at once, the toolbar's up button finishes it,
 * and onDestroy tears down the WebView.
 */
package com.transsion.gamead.impl.ps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.PsWebViewClient;

public class PsInterstitialWebViewActivity extends AppCompatActivity {

  private WebView webView;

  @SuppressWarnings("ConstantConditions")
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setStatusBarColor(Color.WHITE);
    // The light status bar flag is only set on API 23 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInset) -> {
      Insets systemInset = windowInset.getInsets(WindowInsetsCompat.Type.systemBars());
      v.setPadding(systemInset.left, systemInset.top, systemInset.right, systemInset.bottom);
      return windowInset;
    });
    setContentView(R.layout.activity_ps_interstitial_web);
    // Toolbar setup failures are logged and ignored, so the page still loads without an action
    // bar.
    try {
      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      ActionBar supportActionBar = getSupportActionBar();
      if (supportActionBar != null) {
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");
      }
    } catch (Exception e) {
      e.printStackTrace();
      GameAdLog.debug("GAD_Interstitial", "Can not find toolr bar.");
    }

    webView = findViewById(R.id.webview);
    webView.setWebViewClient(new PsWebViewClient(this));

    WebSettings settings = webView.getSettings();
    // File access is turned off for the page and for file URLs, while JavaScript stays enabled for
    // the loaded site.
    settings.setAllowFileAccess(false);
    settings.setAllowFileAccessFromFileURLs(false);

    settings.setJavaScriptEnabled(true);
    Intent intent = getIntent();
    if (intent != null) {
      String url = intent.getStringExtra("link");
      if (!TextUtils.isEmpty(url)) {
        webView.loadUrl(url);
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    // The home item finishes the page, yet the call still falls through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  protected final void onDestroy() {
    if (webView != null) {
      // Blanks the page and clears history, then detaches the WebView from its parent before
      // destroy so no view in the hierarchy holds a destroyed WebView; nulling the field drops the
      // activity's reference.
      webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      webView.clearHistory();
      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }
}
