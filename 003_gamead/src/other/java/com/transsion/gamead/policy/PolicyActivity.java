/*
 * Shows the privacy policy page in a full-screen WebView with an up button that closes the
 * activity, and records a read event each time the activity is created.
 */
package com.transsion.gamead.policy;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.gamead.GameAdUtils;

public class PolicyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView  webView  = new WebView(this);
        setContentView(webView);
        // Needs a theme that provides an action bar, since the result is used without a null
        // check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("User Privacy Policy");
        webView.loadUrl("https://www.policy-host.example/static/h5sdk_policy/en.html");
        GameAdUtils.trackEvent("privacy","read","","");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home id is the up arrow enabled in onCreate; finishing returns to the screen that
        // opened the policy.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
