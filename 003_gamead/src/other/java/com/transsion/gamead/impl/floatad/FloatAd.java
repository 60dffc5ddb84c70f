/*
 * Shows one floating image ad at the bottom of the host activity, in one of four sizes, and
 * handles its clicks and closes. Ads come from an ImageSwitcher. show2 marks the ad as waiting
 * (state 4) and calls showAd at once; if nothing is cached yet, the later onListChanged callback
 * retries while the state is still 4. showAd takes the next ad, then builds or re-attaches a
 * FloatAdView inside the RelativeLayout container that setupContainer finds or creates, and fills
 * it; handleClose detaches it and resets the state to 0. Load, show, open and close steps are
 * reported to the AdEventListener and to the current GameAdShowListener.
 */
package com.transsion.gamead.impl.floatad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.deeplink.GmaActivity;
import com.transsion.gamead.deeplink.TwaActivity;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdEventListener;
import com.transsion.gamead.proguard.AdValue;
import com.transsion.gamead.proguard.CallResult;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class FloatAd extends GameAd implements ImageSwitcher.FloatAdListener {

    /**
     * Log.isLoggable is read once, when the class loads, so changing the log level later has no
     * effect on this flag.
     */
    public static final boolean DEBUG = Log.isLoggable("GameFloatAd", Log.VERBOSE);
    // 0 = closed, 4 = waiting to show, 5 = showing
    private final AtomicInteger showState = new AtomicInteger(0);
    /**
     * Set when show2 is called while an ad is already showing. showAd clears it once a new ad is
     * taken. If no ad is cached, it stays set with the state at 4, and handleClose still treats
     * the old view as open.
     */
    private volatile boolean reshowPending;
    public final Activity activity;
    private FloatAdView adView;
    private RelativeLayout container;
    final AdEventListener callback;
    /**
     * The image source whose listener callbacks (onListChanged, onAdReady, onAdSwitched) drive
     * loading and deferred showing. This instance registers itself in the constructor.
     */
    private final ImageSwitcher preloader;
    /**
     * Stays -1 until show2 or tryShow sets it. Valid values 1 to 4 select a row of SIZE_RATIOS,
     * and 4 also selects the icon layout with the detached close button.
     */
    private int floatType = -1;
    /**
     * Receives the show and close results. show2 and tryShow replace it, so only the most recent
     * caller is notified.
     */
    GameAdShowListener showListener5;

    public FloatAd(Activity activity, ViewGroup.LayoutParams containerLayoutParams, AdEventListener callback) {
        super("Float");
        this.activity = activity;
        preloader = GameAdUtils.getImageSwitcher();
        preloader.addListener(this);
        // At this point floatType is still -1, so setupContainer only prepares the container. The
        // ad view is created on the first show.
        setupContainer(containerLayoutParams);
        this.callback = callback;
        if (DEBUG) Log.v("GameFloatAd", "GameFloatAd()-> ");
    }

    /**
     * Checks the field rather than a parameter, so callers must assign floatType before they
     * create or show a view.
     */
    private boolean isFloatTypeValid() {
        if (floatType < 1 || floatType > 4) {
            GameSDKUtils.LOG.e("Float type is error！");
            return false;
        }
        return true;
    }

    private void handleClose(boolean abortWaitVideo) {
        if (activity == null || container == null || adView == null) return;
        GameSDKUtils.LOG.d("Float AD onClose. userOperator = " + abortWaitVideo);
        // prevent multiple close
        if (showState.getAndSet(0) != 5 && !reshowPending) return;
        AdInfo adInfo = ((FloatAdView) adView).getFloatAdInfo();
        ((FloatAdView) adView).setFloatAdInfo(floatType, null);
        container.removeView(adView);
        container.removeView(((FloatAdView) adView).getCloseLayout());

        if (showListener5 != null) showListener5.onClose();
        if (callback != null && adInfo != null) callback.reportClose(adInfo, abortWaitVideo);
        reshowPending = false;
    }

    /**
     * Returns false without launching for an empty url or an appId query of "0", and also when
     * startActivity throws. The caller uses false to fall back to another URL.
     */
    private boolean openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String appId = uri.getQueryParameter("appId");
        if (!TextUtils.isEmpty(appId) && appId.equals("0")) {
            return false;
        } else if (uri.getHost().contains("play.google.com")) {
            try {
                AdInfo adInfo = ((FloatAdView) adView).getFloatAdInfo();
                if (adInfo != null) {
                    // Play Store links get an install referrer built from this package name, the
                    // core app key and the ad id. The whole query string is URL-encoded into a
                    // single referrer parameter.
                    String sourceStr = "utm_source=" + CoreUtil.getContext().getPackageName()
                            + "&utm_medium=float&utm_term=" + GameCoreInitializer.get().appKey
                            + "&utm_content=" + adInfo.id + "&utm_campaign=none";
                    String referrer = URLEncoder.encode(sourceStr, "UTF-8");
                    uri = uri.buildUpon().appendQueryParameter("referrer", referrer).build();
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on Java platforms, so this branch is only a wrapper
                // for the checked exception.
                throw new RuntimeException(e);
            }
        } else if (TextUtils.isEmpty(uri.getQueryParameter("utm_source"))) {
            // Other links get the app key as utm_source only when they lack one, so a source
            // already in the ad URL is kept.
            uri = uri.buildUpon().appendQueryParameter("utm_source", AdInitializer.get().getAppKey()).build();
        }
        boolean ok = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // NEW_TASK together with MULTIPLE_TASK opens the target in its own task, apart from
            // the game's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
        } catch (Exception err) {
            ok = false;
            err.printStackTrace();
        }
        return ok;
    }

    /**
     * Width and height of the ad view as fractions of the screen width, indexed by float type - 1.
     */
    static final double[][] SIZE_RATIOS = {
            {0.45, 0.25},
            {0.38, 0.21},
            {0.30, 0.17},
            {0.11, 0.11}
    };

    private FloatAdView createAdView(int floatType) {
        if (!isFloatTypeValid()) return null;
        if (container == null) return null;
        Context context = container.getContext();
        FloatAdView adView = new FloatAdView(context, floatType);
        // This fixed id is what the ABOVE and END_OF rules of the type 4 close button refer to.
        adView.setId(R.id.float_ad);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = (int) (screenWidth * SIZE_RATIOS[floatType - 1][0]);
        int height = (int) (screenWidth * SIZE_RATIOS[floatType - 1][1]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Only the bottom is anchored, so the ad sits at the bottom start corner of the full-size
        // container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(layoutParams);
        container.addView(adView);

        if (container == null) return null;
        switch (floatType) {
            case 4:
                // the close button is moved out of the ad view, above its end corner
                LinearLayout closeLayout = adView.getCloseLayout();
                // The close layout is taken out of the small icon view and added to the container
                // instead. It is placed above the icon's end edge, and the negative margins pull
                // it back to overlap that corner.
                adView.removeView(adView.getCloseLayout());
                RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsClose.addRule(RelativeLayout.ABOVE, R.id.float_ad);
                layoutParamsClose.addRule(RelativeLayout.END_OF, R.id.float_ad);
                int rightMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());
                int bottomMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                // Example: at density 3.0, 9 dp becomes 27 px, so the start margin is -27 and the
                // button shifts 27 px back over the icon.
                layoutParamsClose.setMarginStart(rightMargin * (-1));
                layoutParamsClose.bottomMargin = bottomMargin * (-1);
                adView.getCloseLayout().setLayoutParams(layoutParamsClose);
                adView.getCloseLayout().setPadding(padding, padding, padding, padding);
                container.addView(closeLayout);
                // falls through
            case 1:
            case 2:
            case 3:
                adView.requestLayout();
                // The view stays invisible until showAd has bound an ad image to it.
                adView.setVisibility(View.INVISIBLE);
                return adView;
        }
        return null;
    }

    /**
     * The show listener only gets a fixed onShowFailed(-3, "not ready") whatever the cause. The
     * reason string goes only to the AdEventListener.
     */
    private void notifyShowResult(AdInfo adInfo, boolean success, String reason) {
        if (showListener5 != null) {
            if (success) {
                showListener5.onShow();
                showListener5.onAdImpression();
                GameSDKUtils.LOG.d("Float AD onShow");
            } else {
                showListener5.onShowFailed(-3, "not ready");
                GameSDKUtils.LOG.d("Float AD onShowFailed. not ready");
            }
        }
        if (callback != null)
            callback.reportShowResult(adInfo, new CallResult<AdValue>(success, reason, null));
    }

    private boolean showAd(int floatType) {
        GameSDKUtils.LOG.d("Float: AD begin show");
        // If nothing is cached, the state is left as it was. A prior show2 therefore keeps it at
        // 4, so onListChanged can retry when ads arrive.
        AdInfo adInfo = ImageSwitcher.getInstance().nextAd();
        if (adInfo == null) {
            notifyShowResult(null, false, "noCache");
            return false;
        }
        if (callback != null) callback.reportShowStart(adInfo);
        // The state is set to showing before the view exists. oldState tells a fresh show, which
        // needs re-attaching, apart from swapping the ad in a view already on screen.
        int oldState = showState.getAndSet(5);
        reshowPending = false;
        if (adView == null) {
            adView = createAdView(floatType);
        } else {
            // handleClose removes both the ad view and the type 4 close layout from the container.
            // A later show must therefore put back whichever of them is detached, moving the view
            // over from another parent if needed.
            if (oldState != 5) {   // re-attach only if not already showing
                ViewParent parent = adView.getParent();
                if (parent != container) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adView);
                        container.addView(adView);
                    } else if (parent == null) {
                        container.addView(adView);
                    }
                }
                if (floatType == 4 && ((FloatAdView) adView).getCloseLayout().getParent() == null) {
                    container.addView(((FloatAdView) adView).getCloseLayout());
                }
            }
        }

        boolean imageViewOk = activity != null && !activity.isDestroyed() && !activity.isFinishing()
                && adView != null;
        if (imageViewOk) {
            GameSDKUtils.LOG.d("Show Float: " + adInfo.toString());
            ((FloatAdView) adView).setFloatAdInfo(this.floatType, adInfo);

            AppCompatImageView inAd = ((FloatAdView) adView).getAdView();
            // The type 4 icon is loaded from the adIcon URL through Glide. Other types show the
            // image file already on disk.
            if (this.floatType == 4) {
                Glide.with(activity).load(adInfo.adIcon).into(inAd);
            } else {
                inAd.setImageURI(Uri.fromFile(adInfo.imageFile));
            }

            adView.setVisibility(View.VISIBLE);
            // Listeners are set again on each show, so clicks always report the ad currently
            // bound.
            inAd.setOnClickListener(v -> handleAdClick(FloatAd.this, adInfo, FloatAd.this.activity));
            ((FloatAdView) adView).getCloseLayout().setOnClickListener((v) -> handleClose(false));
        } else {
            // Drops the state back to closed only if nothing was on screen before. An ad already
            // showing keeps state 5.
            if (oldState != 5) showState.set(0);
            notifyShowResult(adInfo, false, "activity is null or destroyed");
            return false;
        }
        notifyShowResult(adInfo, true, null);
        return true;
    }

    /**
     * Static, and it takes the FloatAd explicitly. The click lambda passes this instance, so the
     * ad info used is the one captured when that ad was shown.
     */
    static void handleAdClick(FloatAd floatAd, AdInfo adInfo, Activity appActivity) {
        if (floatAd.callback != null) floatAd.callback.reportOpenStart(adInfo);
        switch (adInfo.adType) {
            // Type 0 tries in order: the target app's TransparentActivity, then downUrlBackup,
            // then downUrl. Only the last two report an open result, with the URL that worked.
            case 0:
                boolean isOpened = floatAd.launchTransparentActivity(adInfo);
                if (isOpened) {
                    // launchTransparentActivity has already reported the pull-up
                    break;
                }
                String url = null;
                isOpened = floatAd.openUrl(appActivity, adInfo.downUrlBackup);
                if (isOpened) {
                    url = adInfo.downUrlBackup;
                } else {
                    isOpened = floatAd.openUrl(appActivity, adInfo.downUrl);
                    if (isOpened) url = adInfo.downUrl;
                }

                if (isOpened) {
                    if (floatAd.callback != null)
                        floatAd.callback.reportOpenResult(adInfo, new CallResult<String>(true, null, url));
                } else {
                    if (floatAd.callback != null)
                        floatAd.callback.reportOpenResult(adInfo, new CallResult<String>(false, null, url));
                }
                break;
            case 1:
                isOpened = true;
                url = null;
                try {
                    // Screen 1 opens the URL in GmaActivity and screen 2 in TwaActivity. Either
                    // way, the screen value is also passed as the orientation extra.
                    int screen = adInfo.screen;
                    if (screen == 1) {
                        Intent intent = new Intent(appActivity, GmaActivity.class);
                        intent.putExtra("gamesdk_url", adInfo.downUrl);
                        intent.putExtra("appId", GameCoreInitializer.get().appKey);
                        intent.putExtra("orientation", adInfo.screen);
                        appActivity.startActivity(intent);
                        floatAd.callback.reportRender(adInfo, "webview");
                    } else if (screen == 2) {
                        Intent intent = new Intent(appActivity, TwaActivity.class);
                        intent.putExtra("gamesdk_url", adInfo.downUrl);
                        intent.putExtra("appId", GameCoreInitializer.get().appKey);
                        intent.putExtra("orientation", adInfo.screen);
                        appActivity.startActivity(intent);
                        floatAd.callback.reportRender(adInfo, "twa");
                    }
                } catch (Exception e) {
                    isOpened = false;
                    e.printStackTrace();
                }

                if (!isOpened) {
                    if (floatAd.callback != null)
                        floatAd.callback.reportOpenResult(adInfo, new CallResult<String>(false, null, url));
                } else {
                    if (floatAd.callback != null)
                        floatAd.callback.reportOpenResult(adInfo, new CallResult<String>(true, null, url));
                }
                break;
            case 3:
                url = null;
                // Type 3 has no fallback. Only downUrl is tried. Other ad types report only the
                // open start.
                isOpened = floatAd.openUrl(appActivity, adInfo.downUrl);
                if (isOpened) url = adInfo.downUrl;
                if (isOpened) {
                    if (floatAd.callback != null)
                        floatAd.callback.reportOpenResult(adInfo, new CallResult<String>(true, null, url));
                } else {
                    if (floatAd.callback != null)
                        floatAd.callback.reportOpenResult(adInfo, new CallResult<String>(false, null, url));
                }
                break;
        }
    }

    @Override
    protected void loadAd3() {
        // nothing
    }

    public void setupContainer(ViewGroup.LayoutParams containerLayoutParams) {
        // An existing container with this id is reused across FloatAd instances on the same
        // activity. A new full-size RelativeLayout is added only when none exists and layout
        // params were supplied.
        View contentView = activity.findViewById(R.id.float_ad_container);
        if (contentView == null && containerLayoutParams != null) {
            contentView = new RelativeLayout(activity);
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setId(R.id.float_ad_container);
            activity.addContentView(contentView, containerLayoutParams);
        } else {
            if (contentView != null && containerLayoutParams != null) {
                contentView.setLayoutParams(containerLayoutParams);
            }
        }
        // The container is null if the view is missing or the activity is finishing or destroyed.
        // The close and create paths then do nothing.
        container = (contentView instanceof ViewGroup
                && !activity.isDestroyed() && !activity.isFinishing())
                ? (RelativeLayout) contentView : null;
        if (isFloatTypeValid() && adView == null) {
            adView = createAdView(floatType);
        }
    }

    public void close() {
        handleClose(false);
    }

    public void setLoadListener(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        // If the switcher already has a pending sync, the listener fires at once and is cleared.
        // Like onListChanged, each listener receives onAdLoaded at most once.
        if (preloader.hasPendingSync()) {
            GameAdLoadListener listener = this.loadListener;
            this.loadListener = null;
            if (listener != null)
                listener.onAdLoaded();
        }
    }

    public void show2(int floatType, GameAdShowListener showListener5) {
        // On a size change, the old view is removed and dropped so that showAd builds a new one
        // with the new ratios.
        if (floatType != this.floatType) {
            RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.float_ad_container);
            if (adView != null && container != null) {
                container.removeView(adView);
                container.removeView(((FloatAdView) adView).getCloseLayout());
                adView = null;
            }
        }
        this.floatType = floatType;
        this.showListener5 = showListener5;
        if (activity == null) {
            if (showListener5 != null)
                showListener5.onShowFailed(-1, "activity is null or destroyed");
            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }
        int showState = this.showState.getAndSet(4);
        GameSDKUtils.LOG.v("Float: show()-> current show status = " + showState);
        // Calling this while showing marks a reshow, so handleClose still works if the next ad is
        // not ready yet.
        if (showState == 5) {
            reshowPending = true;
        }
        showAd(floatType);
    }

    /**
     * Unlike show2, this never sets the waiting state. If nothing is cached, it fails now and is
     * not retried when ads arrive.
     */
    public void tryShow(int floatType, GameAdShowListener showListener2) {
        this.floatType = floatType;
        this.showListener5 = showListener2;
        if (activity == null) {
            if (showListener2 != null)
                showListener2.onShowFailed(-1, "activity is null or destroyed");
            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }
        if (!showAd(floatType)) {
            notifyShowResult(null, false, "notReady");
        }
    }

    @Override
    public void onListChanged() {
        // The state is read before the load listener runs, so only a show2 that is still waiting
        // at this moment triggers the deferred show.
        boolean show = this.showState.get() == 4;
        GameAdLoadListener listener = this.loadListener;
        this.loadListener = null;
        if (listener != null) listener.onAdLoaded();
        GameSDKUtils.LOG.d("Float AD onAdLoaded ");

        if (show && isFloatTypeValid()) showAd(floatType);
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        if (callback != null) callback.reportLoadStart(adInfo);
    }

    @Override
    public void onAdSwitched(AdInfo adInfo, boolean success, String reason) {
        if (callback != null)
            callback.reportLoadResult(adInfo, new CallResult<AdValue>(success, reason, null));
    }

    /**
     * Starts an explicit activity inside the ad's package, passing the host package, ad id and
     * image URL. It returns false when that app or activity cannot be started, so handleAdClick
     * falls back to the ad URLs.
     */
    public boolean launchTransparentActivity(AdInfo adInfo) {
        // lets the ad's target app handle the click through its TransparentActivity
        boolean isOk = true;
        String pkg = adInfo.pkg;
        try {
            Intent intent = new Intent();
            intent.setClassName(pkg, "com.transsion.game.analytics.TransparentActivity");
            intent.putExtra("pkg", activity.getPackageName());
            intent.putExtra("floatId", adInfo.id);
            intent.putExtra("imgUrl", adInfo.imageUrl);
            activity.startActivity(intent);
            if (callback != null) callback.reportPullUp(adInfo, "start");
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }
}
