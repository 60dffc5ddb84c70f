/*
 * Web view event listener for the floating ball page that only logs. Progress, page finish and URL
 * overrides go to the debug log. Load errors go to both the SDK log and this log at error level,
 * and HTTP errors go to both. SSL errors go to the SDK log only. The decision on URL loading is
 * left to the parent class.
 */
package com.transsion.gamead.proguard;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.transsion.gamead.view.webview.H5WebViewEventListener;
import com.transsion.gamecore.util.GameSDKUtils;

public final class FloatBallWebViewListener extends H5WebViewEventListener {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        GameAdLog.debug("GAD_Ball", "onProgressChanged = " + newProgress);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GameAdLog.debug("GAD_Ball", "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        GameSDKUtils.LOG.e("FloatBall onReceivedError() -> errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        // Written at error level in both logs, while HTTP errors below reach this log only at
        // debug level.
        GameAdLog.error("GAD_Ball", "FloatBall onReceivedError() -> errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // WebResourceRequest.getUrl and the response status and reason calls exist only from API
        // 21, so both log lines are guarded.
        if (Build.VERSION.SDK_INT >= 21) {
            GameSDKUtils.LOG.e("FloatBall onReceivedHttpError() -> request:" + request.getUrl() + " errorResponse code:" + errorResponse.getStatusCode() + " ReasonPhrase:" + errorResponse.getReasonPhrase());
        }
        if (Build.VERSION.SDK_INT >= 21) {
            GameAdLog.debug("GAD_Ball", "FloatBall onReceivedHttpError() -> request:" + request.getUrl() + " errorResponse code:" + errorResponse.getStatusCode() + " ReasonPhrase:" + errorResponse.getReasonPhrase());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GameAdLog.debug("GAD_Ball","Should override url loading, the url = " + url);
        // Returns whatever the base listener decides, so logging does not change navigation.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        GameSDKUtils.LOG.e("FloatBall onReceivedSslError() -> error:" + error);
    }
}
