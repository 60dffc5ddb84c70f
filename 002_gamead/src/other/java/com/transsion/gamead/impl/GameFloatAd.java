/*
 * Loads one floating image ad and shows it in a frame added to the host activity's content view. A
 * load asks the image source for a single ad, and onResources hands the first entry to
 * FloatImageTarget. That target fetches the image and reports back through dispatchAdLoaded or
 * dispatchLoadFailed, both of which move onto the main thread. Two state fields work together:
 * loadStatus, guarded by stateLock, tracks the waiting ad, while showStatus records whether a show
 * was requested or an ad is on screen. This lets show2 ask before the ad arrives and leaves
 * onAdLoaded to finish the show; each shown ad starts the next load.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.FloatAdView;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.ImageSwitcher;
import com.transsion.gamead.ImageSwitcherProvider;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.bean.FloatAdInfo;
import com.transsion.gamead.proguard.EmptyData;
import com.transsion.gamead.proguard.FloatTrack;
import com.transsion.gamead.proguard.TrackResult;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GameFloatAd extends GameAd implements ImageSwitcher.ResourceCallback<AdInfo> {
    public static final String TAG = "GameFloatAd";

    /**
     * Read once when the class loads, so verbose logs appear only if the tag's log level was
     * already set by then.
     */
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public final Activity activity;
    private final ImageSwitcher<AdInfo> imageSwitcher;
    /**
     * Null when setupContainer found no usable view group or the activity was finishing; show2 and
     * showNow then fail with -1.
     */
    private ViewGroup container;
    GameAdShowListener showListener;
    private boolean active = false;

    /**
     * Written only inside stateLock; volatile so show2 and the failure log can read it without
     * taking the lock.
     */
    private volatile int loadStatus = STATUS_IDLE;
    /**
     * Values 0 to 3 are load states held in loadStatus; 4 and 5 are show states, and showStatus
     * also uses STATUS_IDLE to mean nothing requested.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_FAILED = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_LOADED = 3;
    private static final int SHOW_REQUESTED = 4;
    private static final int SHOWING = 5;
    private final Object stateLock = new Object();
    /**
     * Set to SHOW_REQUESTED in show2, to SHOWING in showAd and back to IDLE in handleClose; the
     * atomic swaps give each caller the state it replaced.
     */
    private final AtomicInteger showStatus = new AtomicInteger(STATUS_IDLE);
    /**
     * True when show2 was called while an ad was already on screen, so a failed load or a close
     * still treats that ad as displayed.
     */
    private volatile boolean showPending;
    /**
     * The loaded ad waiting to be shown; it is set together with STATUS_LOADED and taken, then set
     * to null, by showAd.
     */
    private volatile FloatAdInfo pendingAdInfo;

    /**
     * Glide target that only confirms the ad image can be fetched: the bitmap is dropped and
     * bindAd loads the image again into the view. The weak reference lets the ad object be
     * collected while a fetch is pending, and in that case the result is ignored.
     */
    public static class FloatImageTarget extends CustomTarget<Bitmap> {
        private final WeakReference<GameFloatAd> adRef;
        private final AdInfo adInfo;

        public FloatImageTarget(GameFloatAd game, AdInfo adInfo) {
            adRef = new WeakReference<>(game);
            this.adInfo = adInfo;
        }

        public void startLoad(){
            // Uses the application context, so the fetch is not tied to the activity's lifecycle.
            Glide.with(((GameCoreInitializer)AdInitializer.get()).application)
                    .asBitmap()
                    .load(adInfo.imageUrl)
                    .into(this);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (DEBUG) {
                Log.v(TAG, "onLoadFailed()-> image load fail");
            }
            GameFloatAd game = adRef.get();
            if (game != null) {
                // An image failure is reported with code 0 and a copy of the ad's fields for
                // tracking.
                game.dispatchLoadFailed(0, "loadImageFail", new FloatAdInfo(adInfo.id, adInfo.imageUrl, adInfo.downUrl,adInfo.ahaDownUrl, adInfo.pkg));
            }

        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (DEBUG) {
                Log.v(TAG, "onResourceReady()-> image load success");
            }
            GameFloatAd game = adRef.get();
            if (game == null) {
                return;
            }
            game.dispatchAdLoaded(new FloatAdInfo(adInfo.id, adInfo.imageUrl, adInfo.downUrl,adInfo.ahaDownUrl, adInfo.pkg));

        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }
    private final FloatTrack floatTrack;
    private FloatAdView floatAdView;

    /**
     * 创建浮窗广告容器并添加到Activity的content view,
     * 大小为{@link ViewGroup.LayoutParams#WRAP_CONTENT}
     */
    private static ViewGroup createContainer(Activity activity,
                                             @NonNull ViewGroup.LayoutParams layoutParams) {
        FrameLayout container = new FrameLayout(activity);
        // Overwrites the caller's params, so the frame wraps its content whatever size was passed
        // in.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The id lets setupContainer find this frame later instead of adding a second one.
        container.setId(R.id.float_ad_container);
        activity.addContentView(container, layoutParams);
        return container;


    }

    /**
     * activity must be assigned before setupContainer, which looks up and creates the container
     * through it.
     */
    public GameFloatAd(Activity activity, ViewGroup.LayoutParams container, FloatTrack floatTrack) {
        this.activity = activity;

        this.imageSwitcher = ImageSwitcherProvider.get();
        this.setupContainer(container);
        this.floatTrack = floatTrack;
        if (DEBUG) {
            Log.v(TAG, "GameFloatAd()-> ");
        }
    }

    /**
     * Resets showStatus to IDLE in every case. It removes the view, calls onClose and tracks the
     * close only when an ad was on screen, meaning SHOWING or a show requested on top of a visible
     * ad. userOperator is true from the close button and false from close().
     */
    private void handleClose(boolean userOperator) {
        if (activity == null || container == null) {
            return;
        }
        GameSDKUtils.LOG.d("Float AD onClose. userOperator = " + userOperator);
        int status = showStatus.getAndSet(STATUS_IDLE);
        if (status == SHOWING || showPending) {
            // The info is read before it is cleared, so the close can still be tracked against it.
            FloatAdInfo adInfo = floatAdView.getFloatAdInfo();
            floatAdView.setFloatAdInfo(null);
            container.removeView(floatAdView);
            if (showListener != null) {
                showListener.onClose();
            }
            if (floatTrack != null && adInfo != null) floatTrack.trackClose(adInfo, userOperator);
        }
        showPending = false;
    }

    /**
     * Ignored while a load is running or a loaded ad is waiting; IDLE and FAILED may start a new
     * one.
     */
    private void startLoad(GameAdLoadListener loadListener) {
        GameSDKUtils.LOG.d("Float AD begin load");
        if (activity == null) {
            return;
        }
        synchronized (stateLock) {
            // The check and the set happen under one lock, so two callers cannot both start a
            // load.
            if (this.loadStatus == STATUS_LOADING || this.loadStatus == STATUS_LOADED) {
                return;
            }
            this.loadStatus = STATUS_LOADING;
        }
        if (DEBUG) {
            Log.v(TAG, "loadAd()-> LOADING");
        }
        if (floatTrack != null) {
            floatTrack.trackLoadStart();
        }
        notifyLoadStart();
        // Asks for one ad; the answer arrives asynchronously in onResources.
        imageSwitcher.getImages(1, this);
    }

    /**
     * Runs onAdLoaded on the main thread, posting to the main handler when called from elsewhere,
     * because it may go on to touch views through showAd.
     */
    private void dispatchAdLoaded(@NonNull final FloatAdInfo adInfo) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            onAdLoaded(adInfo);
        } else {
            ((GameCoreInitializer)AdInitializer.get()).mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAdLoaded(adInfo);
                }
            });
        }
    }

    /**
     * A result that arrives when no load is running is dropped, so a load can complete only once.
     */
    private void onAdLoaded(@NonNull FloatAdInfo adInfo) {
        synchronized (stateLock) {
            if (this.loadStatus != STATUS_LOADING)
                return;
            this.loadStatus = STATUS_LOADED;
            this.pendingAdInfo = adInfo;
        }
        notifyLoadSuccess();
        if (floatTrack != null) floatTrack.trackLoadResult(adInfo, new TrackResult<EmptyData>());
        // show2 leaves SHOW_REQUESTED in place when nothing was loaded yet, so this finishes that
        // deferred show.
        boolean showRequested = (showStatus.get() == SHOW_REQUESTED);
        GameSDKUtils.LOG.d("Float AD onAdLoaded " + adInfo.toString());
        if (showRequested) showAd();
    }

    private void dispatchLoadFailed(final int errorCode, final String errorMessage, final FloatAdInfo adInfo) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            onAdFailedToLoad(errorCode, errorMessage, adInfo);
        } else {
            ((GameCoreInitializer)AdInitializer.get()).mainThreadHandler.post(new Runnable() {
                @Override public void run() {
                    onAdFailedToLoad(errorCode, errorMessage, adInfo);
                }
            });
        }
    }

    /**
     * Only a running load can fail, and the failure also ends a waiting show request. If that
     * request was made over a visible ad (showPending), showStatus returns to SHOWING because the
     * old ad is still on screen; otherwise it returns to IDLE.
     */
    private void onAdFailedToLoad(final int errorCode, final String errorMessage, final FloatAdInfo adInfo) {
        GameSDKUtils.LOG.d("Float AD onAdFailedToLoad " + this.loadStatus);
        synchronized (stateLock) {
            if (this.loadStatus != STATUS_LOADING)
                return;
            this.loadStatus = STATUS_FAILED;
            this.pendingAdInfo = null;
        }

        notifyLoadFailed(errorCode, errorMessage);
        if (floatTrack != null)
            floatTrack.trackLoadResult(adInfo, new TrackResult<EmptyData>(false, errorMessage));
        int targetStatus = showPending ? SHOWING : STATUS_IDLE;
        // compareAndSet makes onShowFailed fire only when a show was actually waiting, and only
        // once.
        if (showStatus.compareAndSet(SHOW_REQUESTED, targetStatus)) {
            showPending = false;
            GameSDKUtils.LOG.d("Float AD onShowFailed. reason = " + errorCode + ",error = " + errorMessage);
            if (showListener != null) showListener.onShowFailed(errorCode, errorMessage);
            if (floatTrack != null) floatTrack.trackShowResult(adInfo, new TrackResult<EmptyData>(false, errorMessage));
        }
    }

    /**
     * Adds utm_source with the app key only when the link has no non-empty value for it. For
     * example, ?id=7 becomes ?id=7&utm_source=<app key>, while a link that already has
     * utm_source=x is returned unchanged.
     */
    private static Uri addUtmSource(@NonNull Uri uri) {
        if (TextUtils.isEmpty(uri.getQueryParameter("utm_source"))) {
            return uri.buildUpon()
                    .appendQueryParameter("utm_source", AdInitializer.get().getAppKey())
                    .build();
        }
        return uri;
    }

    /**
     * Returns false for an empty URL or when starting the activity throws, such as when no app
     * handles the link, so openAd can try the next target.
     */
    private static boolean openDeepLink(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = addUtmSource(Uri.parse(url));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the targets in order: the transparent activity, the deep link, then the download URL.
     * launchTransparentActivity tracks its own jump result, so that branch returns without
     * tracking again; the last branch tracks a failed jump.
     */
    private void openAd(@NonNull FloatAdInfo adInfo, Activity activity) {
        if (floatTrack != null) floatTrack.trackJumpStart(adInfo);
       if(launchTransparentActivity(activity,adInfo)){
           return;
       } else if (openDeepLink(activity, adInfo.deepLink)) {
            if (floatTrack != null)
                floatTrack.trackJumpResult(adInfo, new TrackResult<String>(true, null, adInfo.deepLink));
        } else if (openDeepLink(activity, adInfo.downloadUrl)) {
            if (floatTrack != null)
                floatTrack.trackJumpResult(adInfo, new TrackResult<String>(true, null, adInfo.downloadUrl));
        } else {
            if (floatTrack != null)
                floatTrack.trackJumpResult(adInfo, new TrackResult<String>(false, null, null));
        }
    }

    /**
     * Moves the view into the current container. If it is already there, nothing happens. If it
     * sits in another view group, it is detached first, since Android rejects adding a view that
     * still has a parent. If its parent is not a view group, it is left alone.
     */
    private void attachView(FloatAdView adv) {
        ViewParent parent = adv.getParent();
        if (parent == container) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adv);
        } else if (parent != null) {
            return;
        }
        container.addView(adv);
    }

    /**
     * Called on every show, so the click listeners are replaced and capture the newly shown ad.
     */
    private void bindAd(final FloatAdInfo adInfo) {
        floatAdView.setFloatAdInfo(adInfo);
        AppCompatImageView adv = floatAdView.getAdView();
        // Bound to the activity, so this image load follows the activity's lifecycle.
        Glide.with(activity).load(adInfo.imageUrl).into(adv);
        adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatTrack != null) floatTrack.trackClick(adInfo);
                if (showListener != null) showListener.onClick();
                openAd(adInfo, activity);
            }
        });
        floatAdView.getCloseLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose(true);
            }
        });
    }

    /**
     * Sizes the view at 180 by 100 dp converted to pixels and truncated; at density 2.0 that gives
     * 360 by 200 px. The view is added to the container here, so showAd does not attach it again.
     */
    private FloatAdView createAdView() {
        Context context = container.getContext();
        FloatAdView floatAdView = new FloatAdView(context);
        floatAdView.setId(R.id.float_ad);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        floatAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        container.addView(floatAdView);
        return floatAdView;
    }

    /**
     * On failure the listener always gets code -3 and "not ready"; the error argument goes only to
     * tracking.
     */
    private void notifyShowResult(FloatAdInfo adInfo, boolean success, String error) {
        if (showListener != null) {
            if (success) {
                showListener.onShow();
                showListener.onAdImpression();
                GameSDKUtils.LOG.d("Float AD onShow");
            } else {
                showListener.onShowFailed(-3, "not ready");
                GameSDKUtils.LOG.d("Float AD onShowFailed. not ready");
            }
        }
        if (floatTrack != null)
            floatTrack.trackShowResult(adInfo, new TrackResult<EmptyData>(success, error));
    }

    /**
     * Takes the loaded ad if there is one; otherwise SHOW_REQUESTED stays so onAdLoaded shows it
     * later. Both paths start loading the next ad; returns true only if an ad was shown.
     */
    private boolean showAd() {
        GameSDKUtils.LOG.d("Float AD begin show");
        FloatAdInfo adInfo;
        // Taking the ad under the lock keeps a concurrent onAdLoaded or a second show from handing
        // out the same ad twice. Setting loadStatus to IDLE lets the next load start.
        synchronized (stateLock) {
            adInfo = this.pendingAdInfo;
            if (pendingAdInfo != null) {
                this.loadStatus = STATUS_IDLE;
                this.pendingAdInfo = null;
            }
        }
        if (adInfo != null) {
            int oldState = showStatus.getAndSet(SHOWING);
            // A show over a visible ad also lands here; showPending is cleared because the new ad
            // replaces the old one in the same view.
            showPending = false;
            // An ad already SHOWING keeps its view in place and is only rebound. Otherwise the
            // view may have been removed by a close, or the container replaced by setupContainer,
            // so it is attached again.
            if (floatAdView == null) {
                floatAdView = createAdView();
            } else if (oldState != SHOWING) {
                /* 先从原来的父View上移除,再重新加到当前container */
                attachView(floatAdView);
            }
            bindAd(adInfo);
            notifyShowResult(adInfo, true, null);
            // Prepare the next ad
            load2(null);
            return true;
        }
        // Without a loaded ad a load is started, so a show requested through show2 can complete in
        // onAdLoaded. load2(null) also replaces the stored load listener with null.
        load2(null);
        return false;
    }

    /**
     * Reuses a frame with the container id if the activity already has one, and creates one only
     * when params are given; given params also replace an existing frame's layout. The frame is
     * kept only if it is a view group and the activity is neither finishing nor destroyed;
     * otherwise container becomes null.
     */
    public void setupContainer(ViewGroup.LayoutParams params) {
        ViewGroup container = null;
        View containerView = activity.findViewById(R.id.float_ad_container);
        if (containerView == null && params != null) {
            containerView = createContainer(activity, params);
        } else if (containerView != null && params != null) {
            containerView.setLayoutParams(params);
        }
        if ((containerView instanceof ViewGroup) && !activity.isDestroyed() && !activity.isFinishing()) {
            container = (ViewGroup) containerView;
        }
        this.container = container;
    }

    public void close() {
        handleClose(false);
    }

    /**
     * Stores the listener in the inherited loadListener, then starts a load only when the
     * inherited active() returns false.
     */
    public void load2(GameAdLoadListener l) {
        loadListener = l;
        if (!active()) {
            startLoad(l);
        }
    }

    /**
     * Passes the host package, ad id and image URL as extras. Returns true once startActivity
     * returns without throwing, and tracks that jump itself. Any exception, such as the target app
     * not being installed, leads to false.
     */
    public boolean launchTransparentActivity(Context context, FloatAdInfo adInfo){
        boolean isOpenTrans = false;
        String packageName = "com.transsion.analyticsdemo";
        String path = adInfo.pkg;

        try {
            Intent intent = new Intent();
            intent.setClassName(packageName,"com.transsion.gamecore.TransparentActivity");

            intent.putExtra("pkg", activity.getPackageName());
            intent.putExtra("floatId",adInfo.id);
            intent.putExtra("imgUrl",adInfo.imageUrl);

            activity.startActivity(intent);
            isOpenTrans = true;
            if (floatTrack != null)
                floatTrack.trackJumpResult(adInfo, new TrackResult<String>(true, null,  packageName));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpenTrans;
    }

    /**
     * Records the request first, so a load that finishes later completes it. A request made while
     * an ad is SHOWING sets showPending. showAd then shows a waiting ad at once, or leaves
     * SHOW_REQUESTED for onAdLoaded.
     */
    public void show2(GameAdShowListener listener) {
        showListener = listener;
        if (activity == null || container == null) {
            if (listener != null) {
                listener.onShowFailed(-1, "activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }
        int oldState = showStatus.getAndSet(SHOW_REQUESTED);
        int loadStatus = this.loadStatus;
        if (DEBUG) {
            Log.v(TAG, "show()-> current show status = " + oldState
                    + " , current load status = " + loadStatus);
        }
        if (oldState == SHOWING) {
            showPending = true;
        }
        // LOADING or LOADED needs no new load, because the running load or the waiting ad will
        // serve this request.
        if (loadStatus == STATUS_IDLE || loadStatus == STATUS_FAILED) {
            load2(loadListener);
        }
        if (floatTrack != null) floatTrack.trackShowRequest();
        showAd();
    }

    /**
     * Unlike show2, it leaves showStatus alone, so nothing is deferred: with no loaded ad the
     * listener gets -3 at once, though showAd still starts a load for next time.
     */
    public void showNow(GameAdShowListener listener) {
        showListener = listener;
        if (activity == null || container == null) {
            if (listener != null) {
                listener.onShowFailed(-1, "activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Float AD onShowFailed. activity is null or destroyed");
            return;
        }
        if (floatTrack != null) floatTrack.trackShowRequest();
        if (!showAd()) {
            notifyShowResult(null, false, "notReady");
        }
    }

    @Override
    public void onResources(List<AdInfo> ads, Integer errorInfo) {
        int count = (ads == null) ? 0 : ads.size();
        if (DEBUG) {
            Log.v(TAG, "call()-> ad info list size = " + count);
        }
        if (count >= 1) {
            AdInfo adInfo = ads.get(0);
            if (DEBUG)
                Log.v(TAG, "call()-> ad info downloadUrl  = " + adInfo.toString());
            new FloatImageTarget(this, adInfo).startLoad();
        } else {
            String error;
            if (errorInfo != null && errorInfo == 2) {
                error = "adDisable";
            } else {
                error = "loadDataFail";
            }
            dispatchLoadFailed(0, error, null);
        }
    }

    /**
     * Restarts with the stored listener; the guard in startLoad ignores this while a load is
     * running or an ad is waiting.
     */
    @Override protected void retry() {
        startLoad(loadListener);
    }
}
