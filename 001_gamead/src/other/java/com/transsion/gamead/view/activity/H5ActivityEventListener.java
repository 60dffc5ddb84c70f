/*
 * Forwards H5WebView events to H5Activity. Page titles go to its title field and title bar, and
 * progress goes to updateProgress. Any error or page finish calls updateProgress(100) to hide the
 * loading overlay. It also decides where link navigation goes.
 */
package com.transsion.gamead.view.activity;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.view.webview.H5WebViewEventListener;

public final class H5ActivityEventListener extends H5WebViewEventListener {
    public final H5Activity activity;

    public H5ActivityEventListener(H5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.updateProgress(newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.title = title;
        activity.setTitleText(title);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // An error ends the loading animation the same way as a finished page, so the overlay does
        // not stay up after a failure.
        activity.updateProgress(100);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.updateProgress(100);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        activity.updateProgress(100);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        activity.updateProgress(100);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-web schemes go to DeepLinkUtil, and its result is returned. http and https links
        // become the activity's url and load in the same view, returning true so the WebView does
        // not load them again. An empty URL or an exception falls to the base class, which returns
        // false. Only the String form is overridden here; the WebResourceRequest form keeps the
        // base answer of false.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return DeepLinkUtil.goByDeepLink(url, activity);
            } else {
                try {
                    activity.url = url;
                    activity.loadUrl();
                    return true;
                } catch (Exception e) {
                    //eat
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
