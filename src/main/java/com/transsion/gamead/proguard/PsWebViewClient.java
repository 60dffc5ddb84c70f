/*
 * Web view client for the interstitial web activity. It keeps http and https pages inside the
 * WebView and sets the activity's action bar title to each loaded page's title.
 */
package com.transsion.gamead.proguard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.transsion.gamead.impl.ps.PsInterstitialWebViewActivity;

public final class PsWebViewClient extends WebViewClient {
    public final PsInterstitialWebViewActivity activity;

    public PsWebViewClient(PsInterstitialWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true for any other scheme cancels that navigation, and nothing here opens the
        // URL elsewhere.
        return (url.startsWith("http:") || url.startsWith("https:")) ? false : true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        ActionBar supportActionBar;
        super.onPageFinished(webView, url);
        if ((supportActionBar = activity.getSupportActionBar()) == null) {
            return;
        }
        supportActionBar.setTitle(webView.getTitle());
    }
}
