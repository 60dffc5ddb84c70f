/*
 * Shows the privacy policy page in a WebView that fills the screen, offers an up arrow when an
 * action bar exists, and records a privacy read event on creation.
 */
package com.transsion.gamead.policy;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.proguard.AdLog;

public class PolicyActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.debug("GAD_Info", "Create Policy Activity.");
        WebView webView = new WebView(this);
        setContentView(webView);
        ActionBar bar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the up arrow is enabled
        // only when there is one.
        if(null != bar) bar.setDisplayHomeAsUpEnabled(true);
        setTitle("User Privacy Policy");
        webView.loadUrl("https://www.policy-host.example/static/h5sdk_policy/en.html");
        AdUtils.trackEvent("privacy","read","","");
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Pressing up finishes the screen, but the event still goes to the superclass, whose
        // result is returned.
        if(item.getItemId()==android.R.id.home) this.finish();
        return super.onOptionsItemSelected(item);
    }
}
