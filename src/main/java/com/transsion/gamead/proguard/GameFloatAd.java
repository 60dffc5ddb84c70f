/*
 * Shows a cached image ad in a floating view pinned to the bottom of an activity, and routes its
 * clicks and close events. The constructor registers with the shared ad manager and finds or
 * creates a full-size RelativeLayout container. show or showDirect records the float type and
 * listener; then tryShowCachedAd builds the view on demand, takes the next AdInfo from the manager
 * and makes the view visible. showStatus carries the show state across calls: show sets 4, a
 * successful display sets 5, and closing resets it to 0. onAdRefresh retries display when ads load
 * while the state is still 4.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamead.impl.AdLoadBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class GameFloatAd extends AdLoadBase implements FloatAdManager.FloatAdListener {
    /**
     * Enabled only when the platform log level for this tag allows VERBOSE, and read once when the
     * class loads.
     */
    public static final boolean DEBUG = Log.isLoggable("GameFloatAd", Log.VERBOSE);
    private final FloatAdManager adManager;
    public final Activity activity;
    private FloatAdView floatAdView;
    /**
     * 0 after close, 4 after show() asks for a display, 5 once an ad is visible; getAndSet lets
     * each caller see the previous state atomically.
     */
    private final AtomicInteger showStatus = new AtomicInteger(0);
    /**
     * Stays -1 until show or showDirect sets it; only 1 to 4 pass isFloatTypeValid, and they index
     * SIZE_RATIOS at floatType - 1.
     */
    private int floatType = -1;
    private RelativeLayout container;
    /**
     * Set when show() is called while an ad is already displayed, so closeFloatAd still removes
     * the view after showStatus has been overwritten with 4.
     */
    private volatile boolean pendingShow;
    final AdEventListener callback;
    GameAdShowListener showListener;

    // 每种浮窗类型的宽、高占屏幕宽度的比例
    static final double[][] SIZE_RATIOS = new double[][]{
            new double[]{0.45,0.25},
            new double[]{0.38,0.21},
            new double[]{0.30,0.17},
            new double[]{0.11,0.11}
    };


    /**
     * setupContainer dereferences the activity at once. floatType is still -1 here, so no ad view
     * is built yet; the listener registered with the manager is this object.
     */
    public GameFloatAd(Activity activity, ViewGroup.LayoutParams layoutParams, AdEventListener callback) {
        super("Float");
        this.activity = activity;
        adManager = AdUtils.getAdCore();
        adManager.addListener(this);
        setupContainer(layoutParams);
        this.callback = callback;
        if (DEBUG) {
            Log.v("GameFloatAd", "GameFloatAd()-> ");
        }
    }

    private boolean isFloatTypeValid() {
        if (floatType >= 1 && floatType <= 4) {
            return true;
        }
        GameSDKUtils.LOG.e("Float type is error！");
        return false;
    }

    /**
     * Does nothing unless the activity, container and view all exist. Views are removed and
     * listeners told only when an ad was on screen (old status 5) or a repeat show was pending.
     * The status is reset to 0 and pendingShow is cleared either way. The ad info is read before
     * clearAdInfo so that onAdClosed still receives it.
     */
    private void closeFloatAd(boolean userOperator) {
        if (activity == null || container == null || floatAdView == null) {
            AdLog.debug("GAD_Float", "Float ad is not exist.");
            return;
        }
        GameSDKUtils.LOG.d("Float AD onClose. userOperator = " + userOperator);
        AdLog.debug("GAD_Float", "Close float ad.");
        int oldShowStatus = showStatus.getAndSet(0);
        if (oldShowStatus == 5 || pendingShow) {
            AdInfo oldAdInfo = floatAdView.getFloatAdInfo();
            floatAdView.clearAdInfo();
            // 移除原本的广告View
            container.removeView(floatAdView);
            container.removeView(floatAdView.getCloseLayout());

            if (showListener != null) {
                showListener.onClose();
            }
            if (callback != null && oldAdInfo != null) {
                callback.onAdClosed(oldAdInfo, userOperator);
            }
        }
        pendingShow = false;
    }

    /**
     * Returns false for an empty URL or one whose appId parameter is "0". Otherwise it opens the
     * URL with an ACTION_VIEW intent in a new task and returns whether startActivity completed
     * without throwing.
     */
    private boolean openLink(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String appId = uri.getQueryParameter("appId");
        if (!TextUtils.isEmpty(appId) && appId.equals("0")) {
            return false;
        }
        // Play Store links get a URL-encoded referrer built from this package name, the app key
        // and the ad id, in the form
        // utm_source=<pkg>&utm_medium=float&utm_term=<key>&utm_content=<id>&utm_campaign=none.
        // Other links gain utm_source only when they have none.
        if (uri.getHost().contains("play.google.com")) {
            try {
                AdInfo adInfo = floatAdView.getFloatAdInfo();
                if (adInfo != null) {
                    String referrer = "utm_source=" + CoreUtil.getContext().getPackageName() +
                            "&utm_medium=float" + "&utm_term=" + GameCoreInitializer.get().appKey +
                            "&utm_content=" + adInfo.id + "&utm_campaign=none";
                    referrer = URLEncoder.encode(referrer, "UTF-8");
                    uri = uri.buildUpon().appendQueryParameter("referrer", referrer).build();
                }
            } catch (UnsupportedEncodingException e){
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
        } else{
            if(TextUtils.isEmpty(uri.getQueryParameter("utm_source"))){
                uri = uri.buildUpon().appendQueryParameter("utm_source", AdInitializer.get().getAppKey()).build();
            }
        }
        boolean result;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the type is outside 1 to 4 or there is no container. Otherwise the new
     * view is already attached to the container, aligned to the bottom and INVISIBLE until
     * tryShowCachedAd fills it.
     */
    private FloatAdView createFloatAdView(int type) {
        AdLog.debug("GAD_Float", "Create and attach float ad view.");
        if (!isFloatTypeValid()) {
            return null;
        }
        if (container == null) {
            AdLog.warn("GAD_Float", "Can not get container view while show float ad.");
            return null;
        }
        Context context = container.getContext();
        FloatAdView adView = new FloatAdView(context, type);
        adView.setId(R.id.float_ad);
        // 设置View的属性
        DisplayMetrics screenMetrics = context.getResources().getDisplayMetrics();

        // Both sides scale off the screen width, so width and height keep the same ratio on every
        // screen. For example, type 2 on a 1080 px wide screen gives 1080*0.38 = 410 px by
        // 1080*0.21 = 226 px after truncation.
        double widthScale = SIZE_RATIOS[type - 1][0];
        double heightScale = SIZE_RATIOS[type - 1][1];
        // 计算缩放比例
        int adViewWidth = (int) (screenMetrics.widthPixels * widthScale);
        int adViewHeight = (int) (screenMetrics.widthPixels * heightScale);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adViewWidth, adViewHeight);
        // 广告View位于底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);
        container.addView(adView);
        // 开始预布局广告View
        if (container == null) return null;

        switch (type) {
            case 1:
            case 2:
            case 3:
                // 重新布局，先隐藏
                adView.requestLayout();
                adView.setVisibility(View.INVISIBLE);
                return adView;
            // For type 4 the close button moves out of the ad view into the container, placed
            // above and after the ad through its R.id.float_ad id. Negative margins of 9 dp and 8
            // dp pull it back so it overlaps the ad's top-end corner.
            case 4:
                // 布局关闭按钮
                LinearLayout closeLayout = adView.getCloseLayout();
                // The button must leave its old parent first, because container.addView throws for
                // a child that already has a parent.
                adView.removeView(adView.getCloseLayout());
                RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                closeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.float_ad);
                closeLayoutParams.addRule(RelativeLayout.END_OF, R.id.float_ad);

                int closeStartOffset = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 9,
                        context.getResources().getDisplayMetrics());
                int closeBottomOffset = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8,
                        context.getResources().getDisplayMetrics());
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4,
                        context.getResources().getDisplayMetrics());
                // 设置关闭位置
                closeLayoutParams.setMarginStart(-1 * closeStartOffset);
                closeLayoutParams.bottomMargin = -1 * closeBottomOffset;
                adView.getCloseLayout().setLayoutParams(closeLayoutParams);
                adView.getCloseLayout().setPadding(padding, padding, padding, padding);

                // 容器中添加关闭按钮，使得用户能够关闭广告
                container.addView(closeLayout);
                adView.requestLayout();
                adView.setVisibility(View.INVISIBLE);
                return adView;
            default:
        }
        return null;
    }

    /**
     * On success the show listener gets onShow plus onAdImpression. On failure it gets
     * onShowFailed(-3, "not ready") whatever failReason says. The event callback, when present,
     * receives onAdLoaded with an AdResult carrying success and failReason.
     */
    private void notifyShowResult(AdInfo info, boolean success, String failReason) {
        if (showListener != null) {
            if (success) {
                showListener.onShow();
                showListener.onAdImpression();
                GameSDKUtils.LOG.d("Float AD onShow");
                AdLog.debug("GAD_Float", "Show float ad success.");
            } else {
                showListener.onShowFailed(-3, "not ready");
                GameSDKUtils.LOG.d("Float AD onShowFailed. not ready");
                AdLog.debug("GAD_Float", "Show float ad fail, due to ad is not ready.");
            }
        }
        if (callback != null) {
            callback.onAdLoaded(info, new AdResult<>(success, failReason, null));
        }
    }

    /**
     * Synchronized because show, showDirect and onAdRefresh all enter here. Each failure goes
     * through notifyShowResult: notReady when the activity is gone or the view cannot be built,
     * and noCache when the manager returns no ad. On success the status becomes 5 and the view is
     * reattached if needed, filled and made visible.
     */
    private synchronized boolean tryShowCachedAd(int floatType) {
        GameSDKUtils.LOG.d("Float: AD begin show");
        AdLog.debug("GAD_Float", "Prepare to show float ad.");

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            notifyShowResult(null, false, "notReady");
            return false;
        }
        if (floatAdView == null) {
            floatAdView = createFloatAdView(floatType);
            if (floatAdView == null) {
                notifyShowResult(null, false, "notReady");
                return false;
            }
        }
        // 获取缓存的广告
        AdInfo adInfo = FloatAdManager.getInstance().getNextAd();
        if (adInfo == null) {
            AdLog.error("GAD_Float", "Can not get float ad cache.");
            notifyShowResult(null, false, "noCache");
            return false;
        } else if (callback != null) {
            callback.onAdImpression(adInfo);
        }
        // The previous status decides whether the view must be reattached. When an ad was already
        // visible (5), the view stays where it is and only its content is replaced.
        int oldStatus = showStatus.getAndSet(5);
        pendingShow = false;
        if (floatAdView == null) {
            floatAdView = createFloatAdView(floatType);
        } else if (oldStatus != 5) {
            ViewParent parent = floatAdView.getParent();
            // A view detached by closeFloatAd has no parent and is added back, together with its
            // close button for type 4. A view under another parent is moved into this container.
            if (parent != container) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(floatAdView);
                    container.addView(floatAdView);
                } else if (parent == null) {
                    container.addView(floatAdView);
                    if (floatType == 4 && floatAdView.getCloseLayout().getParent() == null) {
                        container.addView(floatAdView.getCloseLayout());
                    }
                }
            }
        }
        // 展示广告
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            AdLog.debug("GAD_Float", "Set float info.");
            // 获取要显示的广告对象，完成布局
            floatAdView.showAd(this.floatType, adInfo);
            AppCompatImageView adIV = floatAdView.getAdView();
            if (this.floatType == 4) {
                // Type 4 loads the ad's remote icon through Glide; the other types load the ad's
                // local image file.
                Glide.with(activity).load(adInfo.adIcon).into(adIV);
            } else {
                adIV.setImageURI(Uri.fromFile(adInfo.imageFile));
            }
            floatAdView.setVisibility(View.VISIBLE);
            AdLog.debug("GAD_Float", "Set float ad view visible.");
            // Listeners are bound again on every show, so clicks and closes act on the ad info now
            // displayed.
            adIV.setOnClickListener(new AdClickListener(this, adInfo));
            floatAdView.getCloseLayout().setOnClickListener(new CloseClickListener(this));
        }
        notifyShowResult(adInfo, true, null);
        return true;
    }

    /**
     * Static entry point for the click listener; the callback gets onAdShown first. Type 0 tries
     * the transparent activity in the ad's package, then falls back to downUrlBackup and then
     * downUrl. Type 1 follows downUrl as a deep link, and type 3 opens downUrl. Any other type
     * only gets onAdShown. The link-opening branches report onAdResult with the URL that opened,
     * or null.
     */
    static void handleAdClick(GameFloatAd self, AdInfo adInfo, Activity activity) {
        if(self.callback != null){
            self.callback.onAdShown(adInfo);
        }

        int adType = adInfo.adType;
        if(adType != 0){
            if(adType != 1) {
                if (adType == 3) {
                    String url = null;
                    boolean success = self.openLink(activity, adInfo.downUrl);
                    if (success) url = adInfo.downUrl;
                    if (self.callback != null) {
                        self.callback.onAdResult(adInfo, new AdResult<>(success, null, url));
                    }
                }
            } else {
                String url = null;
                boolean success = false;
                // Success means downUrl was non-null and goByUrl returned without throwing; a null
                // downUrl reports failure with a null url.
                try {
                    if (adInfo.downUrl != null) {
                        DeepLinkUtil.goByUrl(adInfo.downUrl, activity);
                        self.callback.onAdError(adInfo, "webview");
                        url = adInfo.downUrl;
                        success = true;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(success){
                    if(self.callback != null){
                        self.callback.onAdResult(adInfo, new AdResult<>(true, null, url));
                    }
                } else{
                    if(self.callback != null){
                        self.callback.onAdResult(adInfo, new AdResult<>(false, null, url));
                    }
                }
            }
        } else if(!(self.startTransparentActivity(adInfo))){
            String url = null;
            // Example: with an empty downUrlBackup, openLink returns false, so downUrl is tried
            // and becomes the reported url only if it opens.
            boolean success = self.openLink(activity, adInfo.downUrlBackup);
            if (!success) {
                success = self.openLink(activity, adInfo.downUrl);
                if (success) url = adInfo.downUrl;
            } else {
                url = adInfo.downUrlBackup;
            }
            if (self.callback != null) {
                self.callback.onAdResult(adInfo, new AdResult<>(success, null, url));
            }
        }
    }

    // 供关闭按钮的点击监听调用
    static void close(GameFloatAd self, boolean userOperator) {
        self.closeFloatAd(userOperator);
    }

    /**
     * Reuses a view already carrying R.id.float_ad_container. When there is none and layoutParams
     * are given, it adds a new RelativeLayout, forced to MATCH_PARENT, as extra content. The view
     * is kept as a RelativeLayout only if it is a ViewGroup and the activity is alive; otherwise
     * container is null and later shows fail. An ad view is built here only when a valid type was
     * already chosen.
     */
    public void setupContainer(ViewGroup.LayoutParams layoutParams) {
        View container = activity.findViewById(R.id.float_ad_container);
        if (container == null && layoutParams != null) {
            final RelativeLayout rl = new RelativeLayout(activity);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl.setId(R.id.float_ad_container);
            activity.addContentView(rl, layoutParams);
            container = rl;
        } else if (container != null && layoutParams != null) {
            container.setLayoutParams(layoutParams);
        }
        if (container instanceof ViewGroup && !activity.isDestroyed() && !activity.isFinishing()) {
            this.container = (RelativeLayout) container;
        } else {
            this.container = null;
        }
        if (isFloatTypeValid() && floatAdView == null) {
            floatAdView = createFloatAdView(floatType);
        }
    }

    public void dismiss() {
        closeFloatAd(false);
    }

    @Override
    protected void startLoad() {
    }

    /**
     * If the manager already holds cached ads, the listener is fired at once and cleared.
     * Otherwise onAdRefresh fires and clears it the same way, so each listener receives onAdLoaded
     * at most once.
     */
    public void setLoadListener(GameAdLoadListener listener) {
        this.loadListener = listener;
        if (adManager.hasCachedAds()) {
            GameAdLoadListener pendingListener = loadListener;
            loadListener = null;
            if (pendingListener != null) {
                pendingListener.onAdLoaded();
            }
        }
    }

    /**
     * Changing the type discards the old view and its close button, so that createFloatAdView
     * rebuilds at the new size. Status 4 is set before the attempt, so a show that finds no cache
     * is retried by onAdRefresh. A show over a visible ad marks pendingShow.
     */
    public void show(int floatType, GameAdShowListener listener) {
        if (floatType != this.floatType) {
            RelativeLayout container = ((RelativeLayout) activity.findViewById(R.id.float_ad_container));
            if (floatAdView != null && container != null) {
                container.removeView(floatAdView);
                container.removeView(floatAdView.getCloseLayout());
                floatAdView = null;
            }
        }
        this.floatType = floatType;

        this.showListener = listener;

        if (activity == null) {
            if (listener != null) {
                listener.onShowFailed(-1, "activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }

        int oldStatus = showStatus.getAndSet(4);
        GameSDKUtils.LOG.v("Float: show()-> current show status = " + oldStatus);
        if (oldStatus == 5) {
            pendingShow = true;
        }
        tryShowCachedAd(floatType);

    }

    /**
     * Unlike show, this neither removes a view built for another type nor sets status 4, so a
     * later refresh does not retry it.
     */
    public void showDirect(int floatType, GameAdShowListener listener) {
        this.floatType = floatType;
        this.showListener = listener;
        if (activity == null) {
            if (listener != null) {
                listener.onShowFailed(-1, "activity is null or destroyed");
                AdLog.error("GAD_Float", "Show float ad fail ,due to activity is destroy.");
            }

            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }
        if (!tryShowCachedAd(floatType)) {
            notifyShowResult(null, false, "notReady");
        }
    }

    /**
     * Listener callback from the manager registered in the constructor. It gives the pending load
     * listener its single onAdLoaded, then displays at once if show() asked while the cache was
     * empty, that is, while the status is still 4.
     */
    @Override
    public void onAdRefresh() {
        boolean showAfterLoaded = showStatus.get() == 4;
        GameAdLoadListener pendingListener = loadListener;
        loadListener = null;
        if (pendingListener != null) {
            pendingListener.onAdLoaded();
        }
        GameSDKUtils.LOG.d("Float AD onAdLoaded ");
        if (showAfterLoaded && isFloatTypeValid()) {
            AdLog.debug("GAD_Float", "Call to show float.");
            tryShowCachedAd(floatType);
        }
    }

    @Override
    public void onAdClicked(AdInfo info) {
        if (callback != null) {
            callback.onAdClicked(info);
        }
    }

    /**
     * Forwards a load outcome from the manager to the callback's onAdLoadFailed, whatever the
     * success flag.
     */
    @Override
    public void onAdResult(AdInfo info, boolean success, String reason) {
        if (callback != null) {
            callback.onAdLoadFailed(info, new AdResult<>(success, reason, null));
        }
    }

    /**
     * Launches a fixed activity class inside the ad's package, passing this app's package, the ad
     * id and the image URL as extras. Success means startActivity did not throw, and only then is
     * the callback's onAdFailed invoked with "start".
     */
    public boolean startTransparentActivity(AdInfo adInfo) {
        String pkgName = adInfo.pkg;
        boolean success = false;
        try {
            Intent intent = new Intent();
            intent.setClassName(pkgName, "com.transsion.game.analytics.TransparentActivity");
            intent.putExtra("pkg", activity.getPackageName());
            intent.putExtra("floatId", adInfo.id);
            intent.putExtra("imgUrl", adInfo.imageUrl);
            activity.startActivity(intent);
            success = true;
            if(callback != null) callback.onAdFailed(adInfo, "start");
        } catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }
}
