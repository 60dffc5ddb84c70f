/*
 * Shows an image ad of 180 by 100 dp floating in a container of an activity. The ad data is
 * fetched from a paged cache and its image is loaded ahead with Glide. Loading and showing are
 * tracked apart: loadState (idle, failed, loading, loaded) is guarded by lock, and showState
 * (idle, requested, active) is an AtomicInteger. release() starts a fetch, deliver() takes the
 * first AdInfo and loads its image, and image results run on the main thread to mark the ad loaded
 * or failed. show() records a request and shows at once if an ad is loaded, or else when loading
 * ends; each show uses up the loaded ad and starts loading the next. Every step is also reported
 * to an optional FloatAdCallback.
 */
package com.transsion.gamead;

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
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.bean.AdTrackingInfo;
import com.transsion.gamead.proguard.CallbackResult;
import com.transsion.gamead.proguard.FloatAdCallback;
import com.transsion.gamead.proguard.LoadStatus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FloatAd implements GameAdDisplay, PagedList.PageResultCallback<AdInfo> {

    public static final String TAG = "GameFloatAd";
    static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_FAILED = 1;
    private static final int LOAD_LOADING = 2;
    private static final int LOAD_LOADED = 3;

    private static final int SHOW_IDLE = 0;
    private static final int SHOW_REQUESTED = 4;
    private static final int SHOW_ACTIVE = 5;

    private final ViewGroup container;
    final Activity activity;
    private final GameAdListener listener;
    /**
     * Callback of the show request that is waiting for loading to end; onLoaded and onLoadFailed2
     * read it.
     */
    private GameAdDisplayCallback displayCallback;
    private final FloatAdCallback adHandler;

    /**
     * The loaded ad waiting to be shown. It is non-null only in LOAD_LOADED and is written under
     * lock.
     */
    private volatile AdTrackingInfo adInfo;

    /**
     * Created on the first successful show and reused after that; closing removes it from the
     * container but keeps the object.
     */
    private FloatAdView floatView;

    private volatile int loadState = LOAD_IDLE;
    private final Object lock = new Object();

    private final AtomicInteger showState = new AtomicInteger(SHOW_IDLE);
    /**
     * True when show() was called while an ad was still on screen. showState then says REQUESTED
     * even though a float view is visible, so closeAd and a failed load must still treat that view
     * as shown.
     */
    private volatile boolean closePending;



    private final PagedList<AdInfo> fetcher;

    /**
     * Changes the caller's params object so that both dimensions become WRAP_CONTENT.
     */
    private static ViewGroup createContainer(Activity activity, @NonNull ViewGroup.LayoutParams layoutParams){
        FrameLayout container = new FrameLayout(activity);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setId(R.id.float_ad_container);

        activity.addContentView(container, layoutParams);

        return container;
    }

    /**
     * The activity must be non-null, since findViewById is called on it first. If any check fails,
     * activity, container, listener and fetcher stay null: public methods then report -1 or do
     * nothing, while adHandler is kept either way.
     */
    public FloatAd(Activity activity, ViewGroup.LayoutParams layoutParams, GameAdListener listener, FloatAdCallback handler){
        ViewGroup container = null;
        View origin = activity.findViewById(R.id.float_ad_container);
        if (origin instanceof ViewGroup) {
            container = (ViewGroup) origin;
        } else if (origin == null && layoutParams != null) {
            container = createContainer(activity, layoutParams);
        }
        if (container == null || activity.isDestroyed() || activity.isFinishing()) {
            this.container = null;
            this.activity = null;
            this.listener = null;
            this.fetcher = null;
        } else {
            this.container = container;
            this.activity = activity;
            this.listener = listener;
            this.fetcher = AdCacheProvider.getAdCache();
        }

        this.adHandler = handler;
        if (DEBUG) Log.v(TAG, "GameFloatAd()-> ");
    }

    /**
     * Resets showState to idle, which also cancels a show request that is still waiting for
     * loading. The view is removed and the close reported only when an ad was visible. clickView
     * is true from the close button and false from close().
     */
    private void closeAd(boolean clickView) {
        if (activity == null || container == null) {
            return;
        }
        if (DEBUG) Log.v(TAG, "closeAd()-> userOperator = " + clickView);
        int preShow = showState.getAndSet(SHOW_IDLE);
        if (preShow == SHOW_ACTIVE || closePending){
            AdTrackingInfo adInfo = floatView.getFloatAdInfo();
            floatView.setFloatAdInfo(null);
            container.removeView(floatView);
            if (listener != null){
                listener.onAdClosed();
            }
            if (adHandler != null && adInfo != null){
                adHandler.reportClose(adInfo, clickView);
            }
        }
        closePending = false;
    }

    /**
     * Glide may call back off the main thread. The work then goes through AdInitializer's handler,
     * so the state changes in onLoaded run there.
     */
    private void onImageReady(@NonNull AdTrackingInfo adInfo){
        if (Thread.currentThread() == Looper.getMainLooper().getThread()){
            onLoaded(adInfo);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoaded(adInfo);
                }
            });
        }
    }

    /**
     * A result that arrives when the state is no longer LOADING is ignored. If a show is waiting,
     * the ad is shown at once with the stored display callback.
     */
    private void onLoaded(@NonNull AdTrackingInfo adInfo){
        synchronized (lock){
            if (loadState != LOAD_LOADING){
                return;
            }
            loadState = LOAD_LOADED;
            this.adInfo = adInfo;
        }
        if (listener != null){
            listener.onAdLoaded();
        }
        if (adHandler != null){
            adHandler.reportLoadResult(adInfo, new CallbackResult<>());
        }
        boolean userWantToShow = showState.get() == SHOW_REQUESTED;
        if (DEBUG) Log.v(TAG, "loaded()-> floatAdInfo = " + adInfo  + " , userWantToShow = " + userWantToShow);
        if (userWantToShow){
            tryShow(displayCallback);
        }
    }

    /**
     * Moves failure handling the same way as onImageReady, so both results run on the same thread.
     */
    private void notifyLoadFailed(int code, String reason, AdTrackingInfo adInfo){
        if (Thread.currentThread() == Looper.getMainLooper().getThread()){
            onLoadFailed2(code, reason, adInfo);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed2(code, reason, adInfo);
                }
            });
        }
    }

    /**
     * Acts only while LOADING and sets FAILED, so the next show() starts a new load. A waiting
     * show request is settled: showState goes back to ACTIVE when an older ad is still visible
     * (closePending), otherwise to IDLE, and its callback gets the code.
     */
    private void onLoadFailed2(int code, String reason, AdTrackingInfo adInfo){
        if (DEBUG){
            boolean userWantToShow = showState.get() == SHOW_REQUESTED;
            Log.v(TAG, "loadFail()-> loadStatus = " + loadState + " , userWantToShow = " + userWantToShow);
        }
        synchronized (lock){
            if (loadState != LOAD_LOADING){
                return;
            }
            loadState = LOAD_FAILED;
            this.adInfo = null;
        }
        if (listener != null){
            listener.onAdFailedToLoad(code);
        }
        if (adHandler != null){
            adHandler.reportLoadResult(adInfo, new CallbackResult<>(false, reason));
        }

        if (showState.compareAndSet(SHOW_REQUESTED, closePending ? SHOW_ACTIVE : SHOW_IDLE)){
            closePending = false;
            GameAdDisplayCallback callback = displayCallback;
            displayCallback = null;
            if (callback != null){
                callback.failure(code);
            }
            if (adHandler != null){
                adHandler.reportShowResult(adInfo, new CallbackResult<LoadStatus>(false, reason));
            }
        }

    }

    private static Uri withUtmSource(@NonNull Uri uri){
        String utmSourceValue = uri.getQueryParameter("utm_source");
        if (TextUtils.isEmpty(utmSourceValue)){
            utmSourceValue = AdInitializer.get().utmSource;
            return uri.buildUpon()
                    .appendQueryParameter("utm_source", utmSourceValue)
                    .build();
        }
        return uri;
    }

    /**
     * Returns false for an empty url, or when startActivity throws, for example because no
     * activity handles the ACTION_VIEW intent.
     */
    private static boolean openUrl(final Activity activity, String url){
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = withUtmSource(Uri.parse(url));
        boolean opened = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            opened = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opened;
    }

    /**
     * Tries imageUrl first and ahaDownUrl second. The reported url is the one that opened, or null
     * when neither did.
     */
    private void handleClick(@Nullable GameAdListener listener, @NonNull AdTrackingInfo adInfo, Activity activity){
            if (adHandler != null){
                adHandler.reportOpen(adInfo);
            }
            boolean opened = false;
            String url = null;
            if (openUrl(activity, adInfo.imageUrl)){
                opened = true;
                url = adInfo.imageUrl;
            } else if (openUrl(activity, adInfo.ahaDownUrl)){
                opened = true;
                url = adInfo.ahaDownUrl;
            }
            if (opened){
                if (listener != null){
                    listener.onAdOpened();
                }
                if (adHandler != null){
                    adHandler.reportOpenResult(adInfo, new CallbackResult<String>(true, null, url));
                }
            } else {
                if (adHandler != null){
                    adHandler.reportOpenResult(adInfo, new CallbackResult<String>(false, null, url));
                }
            }
    }

    /**
     * Does nothing when the view is already in this container. It moves the view out of another
     * ViewGroup parent, and leaves it alone under any other kind of parent.
     */
    private void attachFloatView(FloatAdView floatView) {
        ViewParent parent = floatView.getParent();
        if (parent == container){
            return;
        } else if (parent instanceof ViewGroup){
            ((ViewGroup) parent).removeView(floatView);
        } else if (parent != null){
            return;
        }
        container.addView(floatView);
    }

    /**
     * The image shown comes from downUrl, while the image loaded ahead came from imageUrl. Both
     * click listeners capture this info, so each bind replaces the listeners from the previous ad.
     */
    private void bindAd(AdTrackingInfo info){
        floatView.setFloatAdInfo(info);
        AppCompatImageView adView = floatView.getAdView();
        Glide.with(activity).load(info.downUrl).into(adView);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked();
                }
                if (adHandler != null){
                    adHandler.reportClick(info);
                }
                handleClick(listener, info, activity);
            }
        });

        floatView.getCloseLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd(true);
            }
        });

    }

    /**
     * The size is converted from dp; for example at density 2.0 the view is 360 by 200 px. It is
     * added to the container straight away.
     */
    private FloatAdView createFloatView(){
        Context context = container.getContext();
        FloatAdView floatView = new FloatAdView(context);
        floatView.setId(R.id.float_ad);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, metrics);
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, metrics);

        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(width, height);
        floatView.setLayoutParams(adViewLayoutParams);
        container.addView(floatView);
        return floatView;
    }

    /**
     * displayCallback is cleared only when it is this same callback, so a newer request's callback
     * is not lost. A failure always reports -3.
     */
    private void notifyShowResult(GameAdDisplayCallback callback,
                                  AdTrackingInfo info,
                                  boolean success, String failureReason){
        if (callback != null){
            if (displayCallback == callback){
                displayCallback = null;
            }
            if (success) {
                callback.successful();
            } else {
                callback.failure(-3);
            }
        }
        if (adHandler != null){
            adHandler.reportShowResult(info, new CallbackResult<LoadStatus>(success, failureReason));
        }
    }

    /**
     * The loaded ad is taken under the lock and loadState goes back to idle, so a single loaded ad
     * is shown once only. On false, showState is left unchanged, so a REQUESTED show is served
     * later by onLoaded.
     */
    private boolean tryShow(GameAdDisplayCallback callback){
        boolean canShow;
        AdTrackingInfo info;
        synchronized (lock){
            canShow = loadState == LOAD_LOADED;
            info = adInfo;
            if (canShow){
                loadState = LOAD_IDLE;
                adInfo = null;
            }
        }
        if (!canShow){
            return false;
        }
        // closePending is cleared because the new ad takes the place of the old one in the same
        // view. A view that is still shown (ACTIVE) is reused without being attached again.
        int preShow = showState.getAndSet(SHOW_ACTIVE);
        closePending = false;
        if (floatView == null){
            floatView = createFloatView();
        } else if (preShow != SHOW_ACTIVE) {
            attachFloatView(floatView);
        }
        bindAd(info);
        notifyShowResult(callback, info,true,null);
        // preload the next ad
        release();
        return true;
    }


    public void close() {
        closeAd(false);
    }

    /**
     * Starts loading an ad unless one is already loading or loaded.
     */
    @Override
    public void release() {
        // Despite its name, this starts a load. It is skipped while loading or loaded, so repeated
        // calls do not start parallel fetches, and the one requested item arrives in deliver().
        if (activity == null){
            return;
        }
        boolean canLoad;
        synchronized (lock){
            canLoad = loadState != LOAD_LOADING && loadState != LOAD_LOADED;
            if (canLoad) {
                loadState = LOAD_LOADING;
            }
        }
        if (!canLoad) {
            return;
        }
        if(DEBUG) Log.v(TAG, "loadAd()-> LOADING");
        if (adHandler != null){
            adHandler.reportLoadStart();
        }
        fetcher.fetch(1, this);
    }

    /**
     * Example: show() while an ad is visible and none is loaded sets REQUESTED and closePending,
     * starts a load, and tryShow returns false. onLoaded later shows the new ad in the same view.
     */
    @Override
    public void show(@Nullable GameAdDisplayCallback d) {
        if (activity == null){
            if (d != null) {
                d.failure(-1);
            }
            return;
        }
        // Stored before the duplicate check, so a repeated show() while a request waits only
        // replaces the callback and returns.
        displayCallback = d;
        int preShow = showState.getAndSet(SHOW_REQUESTED);
        int preLoad = loadState;
        if (DEBUG)
            Log.v(TAG, "show()-> current show status = " + preShow + " , current load status = " + preLoad);
        if (preShow == SHOW_REQUESTED){
            return;
        }
        if (preShow == SHOW_ACTIVE) {
            closePending = true;
        }
        if (preLoad == LOAD_IDLE || preLoad == LOAD_FAILED){
            release();
        }
        if (adHandler != null){
            adHandler.reportShowStart();
        }
        tryShow(d);
    }

    /**
     * This method will immediately try to display from cache, or make a notification without cache.
     *
     * @param callback Notification of failure to display an ad. {@link GameAdDisplayCallback#failure(Integer)}
     */
    @Override
    public void load(@Nullable GameAdDisplayCallback callback) {
        // Shows at once only if an ad is already loaded; otherwise it reports failure -3 with
        // "notReady". It neither starts a load nor leaves a show request behind.
        if (activity == null){
            if (callback != null) {
                callback.failure(-1);
            }
            return;
        }
        if (adHandler != null){
            adHandler.reportShowStart();
        }

        if(!tryShow(callback)){
            notifyShowResult(callback, null,false,"notReady");
        }
    }

    /**
     * Only the first item is used. An empty or null list fails with "adDisable" when code is 2,
     * and with "loadDataFail" in every other case.
     */
    @Override
    public void deliver(List<AdInfo> ret, Integer code) {
        int size = ret == null ? 0 : ret.size();
        if (DEBUG) Log.v(TAG, "call()-> ad info list size = " + size);
        if (size < 1){
            String reason = null;
            if (code != null && code == 2) {
                reason = "adDisable";
            } else {
                reason = "loadDataFail";
            }
            notifyLoadFailed(0, reason, null);
            return;
        }
        AdInfo info = ret.get(0);
        if (DEBUG) Log.v(TAG, "call()-> ad info id  = " + info.id);
        new ImageLoadTarget(this, info).loadImage();
    }


    /**
     * Holds the FloatAd weakly, so a pending image load does not keep it or its activity
     * reachable; if the FloatAd is collected, the result is dropped. The bitmap is loaded through
     * the application context.
     */
    public static class ImageLoadTarget extends CustomTarget<Bitmap>{

        private final WeakReference<FloatAd> floatAdRef;
        private final AdInfo info;

        public ImageLoadTarget(FloatAd floatAd, AdInfo adInfo) {
            this.floatAdRef = new WeakReference<>(floatAd);
            this.info = adInfo;
        }

        public void loadImage(){
            Glide.with(AdInitializer.get().application).asBitmap().load(info.imageUrl).into(this);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (DEBUG) Log.v(TAG, "onResourceReady()-> image load success");
            FloatAd floatAd = null;
            if ((floatAd = floatAdRef.get()) == null) return;
            floatAd.onImageReady(new AdTrackingInfo(info.id,info.imageUrl,info.downUrl,info.ahaDownUrl));
        }

        /**
         * The bitmap is not kept, so there is nothing to release here.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (DEBUG) Log.v(TAG, "onLoadFailed()-> image load fail");
            FloatAd floatAd = null;
            if ((floatAd = floatAdRef.get()) == null) return;
            floatAd.notifyLoadFailed(0,"loadImageFail", new AdTrackingInfo(info.id,info.imageUrl,info.downUrl,info.ahaDownUrl));
        }
    }
}
