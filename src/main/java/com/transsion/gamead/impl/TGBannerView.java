/*
 * The public banner view. Each constructor takes the shared banner implementation from
 * AdImplManager and sets default full-width, bottom-aligned layout params. Each load variant runs
 * precondition checks and, if all pass, passes this view as the container to BaseBannerAd.loadAd.
 * close and destroy stop the ad and remove this view from the content root. The casts require the
 * chosen implementation to extend BaseBannerAd.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdLog;

public class TGBannerView extends FrameLayout {

    private FrameLayout.LayoutParams layoutParams;
    private BannerAdApi adImpl;
    /**
     * Views created in code default to adding themselves to the content root; views built with
     * attributes do not.
     */
    private boolean autoAddToRoot = false;
    private GameAdBannerListener listener;

    public TGBannerView(@NonNull Context context) {
        super(context);
        autoAddToRoot = true;
        init();
    }

    private void init() {
        layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // AdImplManager caches the banner object, so every TGBannerView shares one implementation.
        // A load from a second view replaces the first view's container and listener state.
        adImpl = AdImplManager.getInstance().getBannerImpl();
    }

    public TGBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        autoAddToRoot = false;
        init();
    }

    public TGBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autoAddToRoot = false;
        init();
    }

    /**
     * The checks run in order and report only the first failure: -10 SDK not initialized, -40
     * switch off, -30 null activity, -20 not on the main thread.
     */
    private void doLoad(Activity activity, boolean addToRoot) {
        boolean canLoad = true;
        if (!AdInitializer.isInitialized()) {
            canLoad = false;
            AdLog.error("GAD_Info","Please wait to sdk init.");
            GameAdLoadListener listener = this.listener;
            if (null!=listener){
                listener.onAdFailedToLoad(-10,"Wait to sdk init completed.");
            }
        }else if (!(AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch())){
            AdLog.error("GAD_Info","Ad switch was closed.");
            GameAdLoadListener listener = this.listener;
            if (null!=listener){
                listener.onAdFailedToLoad(-40,"Ad switch was closed.");
            }
            canLoad = false;
        }else if(null==activity){
            AdLog.error("GAD_Info","Activity must be not null.");
            GameAdLoadListener listener = this.listener;
            if (null!=listener){
                listener.onAdFailedToLoad(-30,"Param must be not null.");
            }
            canLoad = false;
        }else{

            boolean isMainThread = (Looper.getMainLooper() == Looper.myLooper());
            if (!isMainThread){
                AdLog.error("GAD_Info","You must call it in main thread.");
                GameAdLoadListener listener = this.listener;
                if (null!=listener){
                    listener.onAdFailedToLoad(-20,"Must be called on the main UI thread!");
                }
                canLoad = false;
            }
        }
        // The shared implementation uses this view as its container.
        if (canLoad){
            ((BaseBannerAd) adImpl).loadAd(activity, layoutParams,this, addToRoot);
        }
    }

    public void load(Activity activity) {
        AdLog.debug("GAD_Banner","User request to show banner.");
        doLoad(activity, autoAddToRoot);
    }
    /**
     * Overrides the constructor default for this call only.
     */
    public void load(Activity activity, boolean addToRoot) {
        doLoad(activity, addToRoot);
    }

    /**
     * The params are kept for later loads as well and are returned by getConfigLayoutParamsInfo.
     */
    public void load(Activity activity, boolean addToRoot, FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        load(activity, addToRoot);
    }

    /**
     * closeAd already removes the container when a banner view exists; the removeView here also
     * detaches this view when none was loaded.
     */
    public void close(Activity activity) {
        if (null!=activity){
            BaseBannerAd impl = (BaseBannerAd) adImpl;
            AdLog.debug("GAD_Banner","User request close banner.");
            impl.closeAd(activity);
            ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            root.removeView(this);
        }else{
            AdLog.error("GAD_Banner","Activity must not be null while close banner.");
        }
    }

    /**
     * Unlike close, this also unregisters the connectivity receiver and clears the
     * implementation's listener, so setListener must be called again before reuse.
     */
    public void destroy(Activity activity) {
        if (null!=activity){
            BaseBannerAd impl = (BaseBannerAd) adImpl;
            impl.destroy(activity);
            ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            root.removeView(this);
        }else{
            AdLog.error("GAD_Banner","Activity must not be null while close banner.");
        }
    }

    /**
     * The listener is kept here for precondition failures and also on the shared implementation
     * for ad callbacks, so setting it on one view replaces it for every other view.
     */
    public void setListener(GameAdBannerListener listener){
        this.listener = listener;
        BaseBannerAd impl = (BaseBannerAd) adImpl;
        impl.listener = listener;
    }

    public FrameLayout.LayoutParams getConfigLayoutParamsInfo() {
        return layoutParams;
    }
}
