/*
 * Hosts a web page full screen: onCreate reads the "key.url" extra, wires an H5WebView with its
 * bridges and listeners, then loads the page, while onNewIntent reloads only for a different url.
 * Progress values passed to updateProgress slide a loading bar by changing margins until 100,
 * after which the bar stays hidden for the life of the activity. Static helpers let outside
 * listeners set the title text and title bar style of a given activity. Events go to
 * AdUtils.trackEvent at load start, first resume, load end and share clicks.
 */
package com.transsion.gamead.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.view.webview.H5WebView;

public class H5Activity extends AppCompatActivity implements View.OnClickListener {

    public static int pageCount;
    private AppCompatImageView backButton;
    private AppCompatImageView shareButton;
    private ConstraintLayout titleBar;
    private H5WebView webView;
    private AppCompatTextView titleView;
    private View loadingView;
    private AppCompatImageView socketImage;
    private AppCompatImageView progressImage;
    private ConstraintLayout loadingRoot;
    @Nullable
    String pageTitle;
    String url;
    /**
     * Last progress value applied; updateProgress moves the bar by the difference from it.
     */
    private int progress;
    /**
     * Guards the "show" event so it is tracked once per activity instance, on the first onResume
     * only.
     */
    private boolean shown = false;
    /**
     * Latches true once progress reaches 100 and is never reset, so later loads in the same
     * activity show no loading bar.
     */
    private boolean loadingFinished = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("key.url");
        }
        // Without a url there is nothing to show, so the activity closes before inflating its
        // layout and every view field stays null.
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
        loadingView = findViewById(R.id.v_loading);
        socketImage = findViewById(R.id.iv_loading_socket);
        progressImage = findViewById(R.id.iv_loading_progress);
        loadingRoot = findViewById(R.id.cl_loading_root);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // addBridges must come before setCommonBridgeUIListener, because the web view only sets
        // the UI listener when its common bridge already exists.
        webView.setEventListener(new H5ActivityWebListener(this));
        webView.addBridges();
        webView.setCommonBridgeUIListener(new H5ActivityBridgeListener(this));

        if (TextUtils.isEmpty(pageTitle)) {
            titleView.setText("Loading");
        } else {
            titleView.setText(pageTitle);
        }

        // The trusted host is set before loading so the first page start is checked against it.
        webView.setTrustedUrl(url);
        loadUrl();
        AdUtils.trackEvent(H5Activity.class.getSimpleName(), "loading_begin", "", url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String previousUrl = this.url;
        // The field is reassigned from the new intent before the check, so an intent without the
        // extra leaves url empty while the current page stays loaded.
        if (intent != null) {
            this.url = intent.getStringExtra("key.url");
        }
        // Only reload when a new, different url arrives
        if (TextUtils.isEmpty(this.url) || TextUtils.equals(previousUrl, this.url)) {
            return;
        }
        setIntent(intent);
        if (webView != null) {
            webView.setTrustedUrl(url);
        }
        loadUrl();
        // Resets the bar position; once loadingFinished is true this call only keeps the bar
        // hidden.
        updateProgress(0);
    }

    final void loadUrl() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            AdUtils.trackEvent(H5Activity.class.getSimpleName(), "show", "1", url);
        }
    }

    final void updateProgress(int progress) {
        if (loadingFinished) {
            if (loadingRoot.getVisibility() != View.GONE) {
                loadingRoot.setVisibility(View.GONE);
            }
            return;
        }
        if (progress < 100) {
            if (loadingRoot.getVisibility() != View.VISIBLE) {
                loadingRoot.setVisibility(View.VISIBLE);
            }
            // Moves by the share of the image width that matches the progress change: width 200
            // px, progress 30 then 50 gives 200 × 20 × 0.01 = 40 px added to both start margins,
            // and a drop in progress gives a negative shift. The int cast truncates each step.
            final float translate = progressImage.getWidth() * (progress - this.progress) * 0.01F;
            ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.setMarginStart((int) (translate + params.getMarginStart()));
                loadingView.setLayoutParams(params);
            }
            layoutParams = socketImage.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.setMarginStart((int) (translate + params.getMarginStart()));
                socketImage.setLayoutParams(params);
            }
            this.progress = progress;
        } else {
            loadingFinished = true;
            loadingRoot.setVisibility(View.GONE);
            AdUtils.trackEvent(H5Activity.class.getSimpleName(), "loading_end", "", url);
        }
    }

    /**
     * An empty or null title falls back to "Loading", as in onCreate.
     */
    static void setTitleText(H5Activity h5Activity, String title) {
        if (TextUtils.isEmpty(title)) {
            h5Activity.titleView.setText("Loading");
        } else {
            h5Activity.titleView.setText(title);
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. 2 hides the bar, 1 shows it
     * without the share button, and any other value shows both, matching TITLE_NO_SHOW,
     * TITLE_SHOW_NO_SHARED and TITLE_SHOW_ALL in H5Bridge.
     */
    static void updateTitleBar(H5Activity h5Activity, int titleStyle) {
        if (!h5Activity.isFinishing() && !h5Activity.isDestroyed()) {
            if (titleStyle == 2) {
                h5Activity.titleBar.setVisibility(View.GONE);
            } else if (titleStyle == 1) {
                h5Activity.titleBar.setVisibility(View.VISIBLE);
                h5Activity.shareButton.setVisibility(View.INVISIBLE);
            } else {
                h5Activity.titleBar.setVisibility(View.VISIBLE);
                h5Activity.shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history and leaves the activity only when there is none.
        boolean handled = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button follows the same rule as the back key but calls finish directly.
        if (v == backButton) {
            boolean handled = false;
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                handled = true;
            }
            if (!handled) {
                finish();
            }
        } else if (v == shareButton) {
            String subject = pageTitle;
            final String text = url;
            // The text is "title\nurl", only the url when the title is empty, and nothing is sent
            // when both are empty.
            final StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(subject)) {
                stringBuilder.append(subject);
            }
            if (!TextUtils.isEmpty(text)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append('\n');
                }
                stringBuilder.append(text);
            }
            if (stringBuilder.length() > 0) {
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                if (!TextUtils.isEmpty(subject)) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                sendIntent.setType("text/plain");
                final Intent shareIntent = Intent.createChooser(sendIntent, null);
                // A failure to start the chooser is swallowed; the share click is still tracked
                // below.
                try {
                    startActivity(shareIntent);
                } catch (Exception e) {
                    // ignore
                }
            }
            AdUtils.trackEvent(H5Activity.class.getSimpleName() + "_Shared", "click", "", url);
        }
    }
}
