/*
 * Watches activity lifecycles and keeps a list of ad activity class names for that purpose.
 * attach() stores the application and its context, creates a Handler on the calling thread, posts
 * a RiskInitTask built around this monitor, and registers an ActivityLifecycleTracker.
 * registerAdActivities() fills adActivityClasses and registers the tracker only if none exists
 * yet. Both entry points share the lifecycleCallback field, so only one tracker is registered at a
 * time, whichever method runs first. release() undoes what attach() set up, so it belongs after
 * attach().
 */
package com.transsion.gamead.proguard;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Holds the class names of third-party ad activities and the lifecycle callbacks that watch for
 * them, plus a delayed init task.
 */
public final class AdActivityMonitor {
    /**
     * Set by attach() and cleared by release(). removeCallbacks needs this exact instance, so
     * replacing it before release() would leave the posted task able to run.
     */
    public RiskInitTask timeoutTask;
    /**
     * Only attach() assigns this. release() reads it to decide whether to unregister the tracker,
     * and never clears it.
     */
    public Application application = null;
    /**
     * Null until attach() runs and again after release(), which is how release() knows whether
     * there is a pending task to cancel.
     */
    public Handler handler = null;
    public final long timeoutMillis = 3000;
    public int retryCount = 0;
    /**
     * Fully qualified class names stored as strings. There is no duplicate check, so each
     * registerAdActivities call appends the whole list again.
     */
    public final ArrayList adActivityClasses = new ArrayList();
    public long lastTime = 0;
    /**
     * Holds the application context rather than any Activity, so keeping it does not hold a
     * finished screen in memory.
     */
    public Context context = null;
    /**
     * Non-null means a tracker is currently registered. Both attach() and registerAdActivities()
     * check it before registering, and release() resets it.
     */
    public ActivityLifecycleTracker lifecycleCallback = null;

    /**
     * application must be non-null. The no-argument Handler binds to the calling thread's Looper,
     * so this must run on a thread that has one, usually the main thread.
     */
    public final void attach(Application application) {
        // The call dereferences application before any field is assigned, so a null argument
        // throws with no state changed.
        this.context = application.getApplicationContext();
        this.application = application;
        this.handler = new Handler();
        // A new task is built on every attach() call. Calling attach() twice without release()
        // leaves the first posted task outside this field, where release() cannot remove it.
        RiskInitTask riskInitTask = new RiskInitTask(this);
        this.timeoutTask = riskInitTask;
        // The task runs 15000 ms after attach unless release() removes it first.
        this.handler.postDelayed(riskInitTask, 15000);
        // Kept in a field so release() can unregister this same instance.
        if (this.lifecycleCallback == null) {
            this.lifecycleCallback = new ActivityLifecycleTracker(this);
            application.registerActivityLifecycleCallbacks(this.lifecycleCallback);
        }
    }

    /**
     * A null application adds nothing and registers nothing. A non-null call registers an
     * ActivityLifecycleTracker only when none is registered yet, kept in the same field as attach().
     */
    public final void registerAdActivities(Application application) {
        if (application != null) {
            // Each call adds these 60 names in this fixed order. Two calls leave 120 entries, with
            // every name present twice.
            this.adActivityClasses.add("com.vungle.ads.internal.ui.VungleActivity");
            this.adActivityClasses.add("com.inmobi.ads.rendering.InMobiAdActivity");
            this.adActivityClasses.add("com.google.android.gms.ads.AdActivity");
            this.adActivityClasses.add("com.yandex.mobile.ads.common.AdActivity");
            this.adActivityClasses.add("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity");
            this.adActivityClasses.add("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity");
            this.adActivityClasses.add("com.mbridge.msdk.reward.player.MBRewardVideoActivity");
            this.adActivityClasses.add("com.mbridge.msdk.newreward.player.MBRewardVideoActivity");
            this.adActivityClasses.add("com.mbridge.msdk.activity.MBCommonActivity");
            this.adActivityClasses.add("com.mbridge.msdk.out.LoadingActivity");
            this.adActivityClasses.add("com.applovin.adview.AppLovinFullscreenActivity");
            this.adActivityClasses.add("com.facebook.ads.AudienceNetworkActivity");
            this.adActivityClasses.add("sg.bigo.ads.api.CompanionAdActivity");
            this.adActivityClasses.add("com.unity3d.services.ads.adunit.AdUnitActivity");
            this.adActivityClasses.add("com.unity3d.services.ads.adunit.AdUnitTransparentActivity");
            this.adActivityClasses.add("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity");
            this.adActivityClasses.add("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity");
            this.adActivityClasses.add("com.unity3d.ads.adplayer.FullScreenWebViewDisplay");
            this.adActivityClasses.add("jp.maio.sdk.android.AdFullscreenActivity");
            this.adActivityClasses.add("jp.maio.sdk.android.HtmlBasedAdActivity");
            this.adActivityClasses.add("com.startapp.sdk.ads.list3d.List3DActivity");
            this.adActivityClasses.add("com.startapp.sdk.ads.interstitials.OverlayActivity");
            this.adActivityClasses.add("net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity");
            this.adActivityClasses.add("net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity");
            this.adActivityClasses.add("net.pubnative.lite.sdk.rewarded.activity.MraidRewardedActivity");
            this.adActivityClasses.add("net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity");
            this.adActivityClasses.add("com.taurusx.tax.ui.TaxVideoActivity");
            this.adActivityClasses.add("com.taurusx.tax.ui.AppOpenAdActivity");
            this.adActivityClasses.add("com.taurusx.tax.ui.AppOpenNativeAdActivity");
            this.adActivityClasses.add("com.taurusx.tax.mraid.MraidVideoPlayerActivity");
            this.adActivityClasses.add("com.taurusx.tax.ui.TaxWebViewActivity");
            this.adActivityClasses.add("com.smaato.sdk.rewarded.view.RewardedInterstitialAdActivity");
            this.adActivityClasses.add("com.smaato.sdk.interstitial.view.InterstitialAdActivity");
            this.adActivityClasses.add("com.amazon.aps.ads.activity.ApsInterstitialActivity");
            this.adActivityClasses.add("com.amazon.device.ads.DTBInterstitialActivity");
            this.adActivityClasses.add("com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity");
            this.adActivityClasses.add("com.kidoz.sdk.api.ui_views.interstitial.KidozAdActivity");
            this.adActivityClasses.add("com.huawei.openalliance.ad.activity.PPSBridgeActivity");
            this.adActivityClasses.add("com.huawei.openalliance.ad.activity.PPSLauncherActivity");
            this.adActivityClasses.add("com.huawei.openalliance.ad.activity.ComplianceActivity");
            this.adActivityClasses.add("io.bidmachine.nativead.view.VideoPlayerActivity");
            this.adActivityClasses.add("io.bidmachine.rendering.ad.fullscreen.FullScreenActivity");
            this.adActivityClasses.add("com.explorestack.iab.mraid.MraidActivity");
            this.adActivityClasses.add("com.explorestack.iab.mraid.MraidDialogActivity");
            this.adActivityClasses.add("com.explorestack.iab.vast.activity.VastActivity");
            this.adActivityClasses.add("com.chartboost.sdk.view.CBImpressionActivity");
            this.adActivityClasses.add("com.chartboost.sdk.internal.clickthrough.EmbeddedBrowserActivity");
            this.adActivityClasses.add("com.my.target.common.MyTargetActivity");
            this.adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity");
            this.adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
            this.adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore");
            this.adActivityClasses.add("com.fyber.inneractive.sdk.activities.InternalStoreWebpageActivity");
            this.adActivityClasses.add("io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity");
            this.adActivityClasses.add("io.presage.interstitial.ui.InterstitialAndroid8RotableActivity");
            this.adActivityClasses.add("io.presage.interstitial.ui.InterstitialActivity");
            this.adActivityClasses.add("com.anythink.basead.ui.ATLandscapeTranslucentActivity");
            this.adActivityClasses.add("com.anythink.basead.ui.ATPortraitTranslucentActivity");
            this.adActivityClasses.add("com.anythink.core.basead.ui.web.WebLandPageActivity");
            this.adActivityClasses.add("com.anythink.basead.ui.RewardExitConfirmDialogActivity");
            this.adActivityClasses.add("com.anythink.basead.ui.activity.ATMixSplashActivity");
            // If attach() already registered a tracker, it is reused here. The application passed
            // to this method is then only checked for null and is not registered with.
            if (this.lifecycleCallback == null) {
                this.lifecycleCallback = new ActivityLifecycleTracker(this);
                application.registerActivityLifecycleCallbacks(this.lifecycleCallback);
            }
        }
    }

    /**
     * Works before attach(): a null handler or application is skipped. The timeout task is removed
     * before the handler reference is dropped, so it cannot fire afterwards.
     */
    public final void release() {
        // Read into a local so the null check and the removeCallbacks call use the same reference.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.timeoutTask);
        }
        // Both fields are cleared whether or not a handler existed, so a second release() skips
        // the cancel step.
        this.handler = null;
        this.timeoutTask = null;
        Application application = this.application;
        // Unregistering depends on attach() having run. A tracker registered only through
        // registerAdActivities() stays registered, and lifecycleCallback stays non-null.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this.lifecycleCallback);
            this.lifecycleCallback = null;
        }
    }
}
