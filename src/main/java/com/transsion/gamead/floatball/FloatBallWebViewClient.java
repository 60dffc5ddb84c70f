/*
 * Receives the page events of the float ball's H5 web view, which initWebView registers, and only
 * writes them to the SDK and ad logs. Nothing here changes pageLoaded or the ball, so a finished,
 * failed or slow load has no effect on when the ball appears.
 */
package com.transsion.gamead.floatball;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.view.webview.WebViewEventListener;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Only logs page events. Returning false from both shouldOverrideUrl and shouldOverrideRequest
 * lets the WebView load every URL itself.
 */
class FloatBallWebViewClient extends WebViewEventListener {

    FloatBallWebViewClient(FloatBallInitializer initializer) {
    }

    @Override
    public void onProgress(WebView webView, int progress) {
        // This is logged on every progress update the web view reports, so it can be frequent
        // during a load.
        AdLog.debug("GAD_Ball","onProgressChanged = " + progress);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // This only logs. The ball is shown when the page's bridge calls onPageLoadFinish in
        // WebBridgeListener, not when the web view finishes loading.
        AdLog.debug("GAD_Ball","onPageFinished");
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        AdLog.debug("GAD_Ball","Should override url loading, the url = " + url);
        return false;
    }

    @Override
    public boolean shouldOverrideRequest(WebView view, WebResourceRequest request) {

        // Unlike shouldOverrideUrl, this path logs nothing, so request-based navigations leave no
        // trace here.
        return false;
    }

    @Override
    public void onError(WebView view, int errorCode, String description,
            String failingUrl) {
        GameSDKUtils.LOG.e("FloatBall onReceivedError() -> errorCode:" + errorCode + " description:" + description+" failingUrl:"+failingUrl);
        // The same message goes to both loggers, and both use error level.
        AdLog.error("GAD_Ball","FloatBall onReceivedError() -> errorCode:" + errorCode + " description:" + description+" failingUrl:"+failingUrl);
    }

    @Override
    public void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        GameSDKUtils.LOG.e("FloatBall onReceivedSslError() -> error:" + sslError);
    }

    @Override
    public void onHttpError(final WebView webView, final WebResourceRequest request,
            WebResourceResponse errorResponse) {
        // The request URL and the response status come from API 21 classes, so both log lines are
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GameSDKUtils.LOG.e("FloatBall onReceivedHttpError() -> request:" + request.getUrl()
                    + " errorResponse code:" + errorResponse.getStatusCode()
                    + " ReasonPhrase:" + errorResponse.getReasonPhrase());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AdLog.debug("GAD_Ball","FloatBall onReceivedHttpError() -> request:" + request.getUrl()
                    + " errorResponse code:" + errorResponse.getStatusCode()
                    + " ReasonPhrase:" + errorResponse.getReasonPhrase());
        }
    }
}
