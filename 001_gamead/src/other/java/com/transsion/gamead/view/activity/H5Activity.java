/*
 * Shows a web page in an H5WebView, with a title bar, a share button and a loading bar. The page
 * address comes from the launching intent's "key.url" extra. onCreate finds the views, passes
 * listeners to the web view, sets the trusted host and starts the first load. A later intent with
 * a different address reloads the same web view instead of opening another screen. Analytics
 * events mark loading start, the first show, loading end and share clicks.
 */
package com.transsion.gamead.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.AnalyticsReporter;
import com.transsion.gamead.view.webview.H5Bridge;
import com.transsion.gamead.view.webview.H5WebView;

public class H5Activity extends AppCompatActivity implements View.OnClickListener {
    public static int instanceCount;
    private static final String REPORT_TARGET = "H5Activity";
    private AppCompatTextView titleView;
    String url;
    private AppCompatImageView backButton;
    private AppCompatImageView shareButton;
    private ConstraintLayout titleBar;

    /**
     * Applies a title-bar style. Calls made once the activity is finishing or destroyed are
     * dropped, so late callbacks do not touch views that are being torn down. TITLE_SHOW_NO_SHARED
     * makes the share button INVISIBLE, so it keeps its space in the bar. Any value other than the
     * two named ones shows both the bar and the button.
     */
    void applyTitleStyle(int style){
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (style == H5Bridge.CommonBridge.UIListener.TITLE_NO_SHOW){
            titleBar.setVisibility(View.GONE);
        } else if (style == H5Bridge.CommonBridge.UIListener.TITLE_SHOW_NO_SHARED) {
            titleBar.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null text falls back to the "Loading" placeholder, the same one onCreate shows
     * while title is empty.
     */
    void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setText("Loading");
        } else {
            titleView.setText(text);
        }
    }

    /**
     * Reloads the current url into the web view, and does nothing before onCreate has found the
     * view.
     */
    void loadUrl() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    String title;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("key.url");
        }
        // Without an address there is nothing to show, so the activity closes before inflating its
        // layout; everything below can rely on url being non-empty.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_h5_layout);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.ic_back);
        shareButton = findViewById(R.id.ic_share);
        titleBar = findViewById(R.id.rl_title);
        webView = findViewById(R.id.wv);
        loadingBar = findViewById(R.id.v_loading);
        loadingSocketView = findViewById(R.id.iv_loading_socket);
        loadingProgressView = findViewById(R.id.iv_loading_progress);
        loadingRoot = findViewById(R.id.cl_loading_root);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        webView.setEventListener(new H5ActivityEventListener(this));
        // The bridges must exist before the UI listener is set, because setCommonBridgeUIListener
        // does nothing without the common bridge.
        webView.addJsInterface();
        webView.setCommonBridgeUIListener(new H5ActivityUiListener(this));
        if (TextUtils.isEmpty(title)) {
            titleView.setText("Loading");
        } else {
            titleView.setText(title);
        }
        if (webView != null) {
            // The trusted host is set before loading, so the bridges answer the first page.
            webView.setTrustedUrl(url);
            webView.loadUrl(url);
        }
        AnalyticsReporter.report(REPORT_TARGET, "loading_begin", "", url);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String oldUrl = url;
        if (intent != null) {
            url = intent.getStringExtra("key.url");
        }
        // An empty extra or the address already shown is ignored, so delivering the same address
        // again does not reload the page.
        if (TextUtils.isEmpty(url) || TextUtils.equals(oldUrl, url)) {
            return;
        }
        setIntent(intent);
        if (webView != null) {
            webView.setTrustedUrl(url);
            webView.loadUrl(url);
        }
        // Resets the loading bar for the new page. If an earlier load already reached 100, this
        // call only keeps the bar hidden.
        updateProgress(0);
    }

    private boolean shownReported = false;

    @Override
    protected final void onResume() {
        super.onResume();
        // The show event is reported on the first resume only, not each time the user returns to
        // the activity.
        if (!shownReported) {
            shownReported = true;
            AnalyticsReporter.report(REPORT_TARGET, "show", "1", url);
        }
    }
    private H5WebView webView;
    private ConstraintLayout loadingRoot;
    private int progress;
    private View loadingBar;
    /**
     * Moves the loading bar and its socket image by the change in progress since the last call, as
     * a share of the progress image width. With a width of 200 px, going from 30 to 50 shifts both
     * margins by 20 * 200 * 0.01 = 40 px, and a lower value moves them back. At 100 or more the
     * loading root is hidden and loading_end is reported once; after that, every call only keeps
     * the root hidden.
     */
    void updateProgress(int newProgress){
        if (loadingFinished) {
            if (loadingRoot.getVisibility() != View.GONE) {
                loadingRoot.setVisibility(View.GONE);
            }
        } else if (newProgress < 100) {
            if (loadingRoot.getVisibility() != View.VISIBLE) {
                loadingRoot.setVisibility(View.VISIBLE);
            }

            int widthTotal = loadingProgressView.getWidth();
            float widthMoved = (newProgress - progress) * widthTotal * 0.01f;

            ViewGroup.LayoutParams lp = loadingBar.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) lp;
                clp.setMarginStart((int) (widthMoved + clp.getMarginStart()));
                loadingBar.setLayoutParams(clp);
            }

            lp = loadingSocketView.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) lp;
                clp.setMarginStart((int) (widthMoved + clp.getMarginStart()));
                loadingSocketView.setLayoutParams(clp);
            }

            // progress is the baseline for the next change and is updated only for values below
            // 100.
            progress = newProgress;
        } else {
            loadingFinished = true;
            loadingRoot.setVisibility(View.GONE);
            AnalyticsReporter.report(REPORT_TARGET, "loading_end", "", url);
        }
    }
    private boolean loadingFinished = false;
    private AppCompatImageView loadingSocketView;
    private AppCompatImageView loadingProgressView;

    @Override
    public final void onBackPressed() {
        // Back first steps through the page history and leaves the activity only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v == shareButton) {
            String title = this.title;
            String url = this.url;
            // The share text is the title and the address joined by a newline, or whichever of the
            // two is non-empty. When both are empty, no chooser opens.
            StringBuilder share = new StringBuilder();
            if (!TextUtils.isEmpty(title)) {
                share.append(title);
            }
            if (!TextUtils.isEmpty(url)) {
                if (share.length() > 0) {
                    share.append('\n');
                }
                share.append(url);
            }

            if (share.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, share.toString());
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                }
                intent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(intent, null);
                // A failure to start the chooser is ignored, so the click is still reported below.
                try {
                    startActivity(shareIntent);
                } catch (Exception e) {
                }
            }
            // The click is reported under its own target, whether or not anything was shared.
            AnalyticsReporter.report(REPORT_TARGET + "_Shared", "click", "", this.url);
        }
    }
}
