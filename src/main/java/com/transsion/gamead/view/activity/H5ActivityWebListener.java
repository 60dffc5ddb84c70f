/*
 * Adapts WebView callbacks for H5Activity: progress drives the loading bar, and received titles
 * feed the title text and share subject. Page finish and every error kind force progress 100, so
 * the bar is hidden. Link handling keeps http and https pages inside the same WebView and hands
 * other schemes to DeepLinkUtil.
 */
package com.transsion.gamead.view.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.view.webview.WebViewEventListener;

class H5ActivityWebListener extends WebViewEventListener {

    final H5Activity activity;

    H5ActivityWebListener(H5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(WebView view, int newProgress) {
        activity.updateProgress(newProgress);
    }

    @Override
    public void onTitleReceived(WebView view, String title) {
        // Stored before display so a later share uses the latest page title.
        activity.pageTitle = title;
        H5Activity.setTitleText(activity, title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors count as a finished load so the bar does not stay on screen.
        activity.updateProgress(100);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.updateProgress(100);
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.updateProgress(100);
    }

    @Override
    public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        activity.updateProgress(100);
    }

    /**
     * Returning true means the link was handled here and the WebView should not load it itself;
     * false, for an empty url or a failed reload, leaves the WebView to proceed.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    // Updating activity.url first makes loadUrl, sharing and tracking all use the
                    // new address.
                    activity.url = url;
                    activity.loadUrl();
                    return true;
                } catch (Exception e) {
                    // ignore
                }
            } else {
                return DeepLinkUtil.goByDeepLink(url, activity);
            }
        }
        return false;
    }
}
