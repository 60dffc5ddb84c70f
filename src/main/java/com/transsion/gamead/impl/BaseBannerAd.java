/*
 * Shared banner logic for the platform subclasses. loadAd attaches a container, resets retry
 * state, registers a connectivity receiver once and hands off to the subclass's startLoad. The
 * subclass reports back through the onBanner* callbacks. A failed load is retried up to two more
 * times, 10 s apart, on the main handler. When the network comes back on wifi or mobile, the
 * receiver cancels pending retries and starts a network retry cycle that allows one more attempt.
 * The flags loading, closed, retryPending, failNotifyPending and networkRetry are shared by these
 * paths, and the receiver and handler both run them on the main thread.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.proguard.BannerAdReporter;
import com.transsion.gamead.proguard.AdLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseBannerAd implements BannerAdApi {
    /**
     * All retries are posted here, and removeCallbacksAndMessages(null) clears every pending one
     * at once, so any other task posted to this handler would be dropped too.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityReceiver receiver;
    /**
     * False only after a load failure; that is the state in which timed retries and network
     * restore may reload. It is true initially, after a successful load and after closeAd.
     */
    protected boolean closed = true;
    /**
     * Set while a timed retry is waiting. Network restore turns it into failNotifyPending, so the
     * listener still hears about the final failure.
     */
    protected boolean retryPending = false;
    protected boolean failNotifyPending = false;
    /**
     * loadRetryCount counts timed retries (at most 2), and networkRetryCount counts retries
     * triggered by network restore (at most 1).
     */
    protected int loadRetryCount = 0;
    protected int networkRetryCount = 0;
    protected boolean networkRetry = false;
    protected boolean loading = false;
    protected GameAdBannerListener listener;
    /**
     * Read once at construction, and the reporter is bound to this value.
     */
    protected String adUnit = AdUtils.getConfigUrl();
    protected BannerAdReporter reporter = new BannerAdReporter(adUnit);

    public FrameLayout bannerContainer;


    public void loadAd(Activity activity, FrameLayout.LayoutParams layoutParams, FrameLayout container, boolean defaultAdd) {
        AdLog.debug("GAD_Banner","Request banner by "+getPlatformName()+". The ad unit = "+adUnit);
        // Tracked before the loading check, so a request rejected with -50 is still counted as a
        // show request.
        reporter.setUserShow().track();
        if (loading){
            AdLog.debug("GAD_Banner","Banner ad is loading,please wait for result.");
            GameAdBannerListener listener = this.listener;
            if (null!=listener){
                listener.onAdFailedToLoad(-50,"Ad is loading.");
            }
            return;
        }
        loading = true;
        retryPending = false;

        // Removes the view and container left by an earlier load before the new container replaces
        // the reference.
        removeBannerView(activity);
        this.bannerContainer = container;
        //Remove msg in handler
        mainHandler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetry = false;
        // Registered once per instance on the application context, so it stays active past the
        // activity until destroy() unregisters it.
        if (null==receiver){
            receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AdInitializer.get().application.registerReceiver(receiver, filter);
        }
        // If adding to the content root throws, loading is cleared and the container is dropped,
        // so the caller can call loadAd again after receiving -100.
        if (defaultAdd){
            try {
                AdLog.debug("GAD_Banner","Auto add to root view group.");
                activity.addContentView(container,layoutParams);
            }catch (Exception e){
                AdLog.error("GAD_Banner","Can not add in root view, you can retry load again.");
                loading = false;
                removeBannerView(activity);
                GameAdBannerListener listener = this.listener;
                if (null!=listener){
                    listener.onAdFailedToLoad(-100,"Can not add in root view, you can retry load again.");
                }
                return;
            }
        }
        startLoad(activity);
    }

    /**
     * The platform ad is released before the views are removed, and the listener is cleared before
     * unregistering, so later callbacks reach no one.
     */
    public void destroy(Activity activity) {
        AdLog.debug("GAD_Banner","User request destroy banner.");
        releaseAd();
        closeAd(activity);
        listener = null;
        if (null!=receiver){
            AdInitializer.get().application.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * BannerAdApi entry: the same as destroy(activity) without an activity, so the container
     * stays in the content root.
     */
    @Override
    public void destroy() {
        destroy(null);
    }

    /**
     * BannerAdApi entry: loads into a new container added to the bottom of the content root, as
     * TGBannerView does by default.
     */
    @Override
    public void show(Activity activity, GameAdBannerListener listener) {
        // The listener is set before loadAd, so its immediate -50 or -100 rejections reach the
        // caller.
        this.listener = listener;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        loadAd(activity, params, new FrameLayout(activity), true);
    }

    protected abstract void releaseAd();

    /**
     * Besides detaching, this cancels queued retries and sets closed, so the connectivity receiver
     * no longer triggers reloads.
     */
    protected void closeAd(Activity activity) {
        removeBannerView(activity);
        loading = false;
        //Remove msg in handler
        mainHandler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetry = false;
        closed = true;
    }
    /**
     * Acts only when the subclass still has a banner view; the container is removed from the
     * content root only when an activity is given, but the container reference is always cleared.
     */
    private void removeBannerView(Activity activity) {
        ViewGroup bannerView = getBannerView();
        if (null!=bannerView){
            AdLog.debug("GAD_Banner","Remove banner view.");
            clearAd();
            FrameLayout container = this.bannerContainer;
            if (null!=container){
                container.removeView(bannerView);
                if (null!=activity){
                    ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    root.removeView(this.bannerContainer);
                }
            }
        }
        this.bannerContainer = null;
    }
    protected abstract ViewGroup getBannerView();
    protected abstract void clearAd();

    protected abstract String getPlatformName();

    protected abstract void startLoad(Activity activity);

    protected abstract void retryLoad();

    /**
     * Network retry cycle. On restore, the count is 0, so it becomes 1 and a reload is posted
     * after 10 s; if that reload fails, onBannerLoadFailed comes back here with the count at 1,
     * reports only if failNotifyPending, and resets, so there is one extra attempt per restore.
     */
    protected void retryOrFail(int code, String message, GameAdBannerListener listener) {
        if (networkRetryCount>=1){
            AdLog.debug("GAD_Banner","Up to max retry time while network is connect.");
            //Take report of fail
            if (failNotifyPending){
                if (null!=listener){
                    listener.onAdFailedToLoad(code,message);
                }
            }
            //Reset network retry count
            networkRetryCount = 0;
            networkRetry = false;
        }else{
            networkRetryCount++;
            AdLog.debug("GAD_Banner","Will retry to load banner due to network is connect. Current retry time is "+networkRetryCount);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same guard as BannerRetryTask: a close or a successful load in the meantime
                    // turns this into a no-op.
                    if (!closed){
                        AdLog.debug("GAD_Banner","Call to retry load banner.");
                        retryLoad();
                    }
                }
            },10000L);
        }
    }

    public void onBannerClicked() {
        AdLog.debug("GAD_Banner","On banner clicked by "+this.getPlatformName());
        // A click is tracked and forwarded as onAdOpened.
        reporter.setClick().track();
        GameAdBannerListener listener = this.listener;
        if (null!=listener) {
            listener.onAdOpened();
        }
    }
    public void onBannerClosed() {
        AdLog.debug("GAD_Banner","On banner closed "+this.getPlatformName());
        reporter.setClose().track();
        GameAdBannerListener listener = this.listener;
        if (null!=listener){
            listener.onAdClosed();
        }
    }

    public void onBannerLoaded(){
        loading = false;
        // Setting closed here stops a later network change from reloading a banner that is already
        // showing.
        closed = true;
        AdLog.debug("GAD_Banner","On banner loaded by "+this.getPlatformName());
        reporter.setLoadResult(true).track();
        GameAdLoadListener listener = this.listener;
        if (null!=listener){
            listener.onAdLoaded();
        }
    }
    public void onBannerOpened(){
        AdLog.debug("GAD_Banner","On banner opened by "+this.getPlatformName());
    }
    /**
     * Timed retries: failures move loadRetryCount from 0 to 1, then 1 to 2, and the third failure
     * (count 2) reports to the listener, so three load attempts produce one failure callback. With
     * retry disabled, every failure is reported at once.
     */
    public void onBannerLoadFailed(int code, String msg){
        AdLog.error("GAD_Banner","On "+getPlatformName()+" banner fail to load , the code = "+code+",the message = "+msg);
        loading = false;
        closed = false;
        reporter.setLoadResult(false).track();
        if (AdConstantConfig.getInstance().isRetryEnabled()){
            GameAdBannerListener listener = this.listener;
            // While a network retry cycle is active, its own counter decides, not loadRetryCount.
            if (networkRetry){
                retryOrFail(code,msg,listener);
            }else{
                if (loadRetryCount >=2){
                    AdLog.error("GAD_Banner","Up to max retry time while load banner by "+getPlatformName());
                    if (null!=listener){
                        listener.onAdFailedToLoad(code,msg);
                    }
                    //Reset retry count
                    loadRetryCount = 0;
                    retryPending = false;
                }else{
                    retryPending = true;
                    loadRetryCount++;
                    AdLog.debug("GAD_Banner","Will retry to load banner in next time = 10000,current retry time = "+ loadRetryCount);
                    mainHandler.postDelayed(new BannerRetryTask(this),10000L);
                }
            }
        }else{
            GameAdLoadListener listener = this.listener;
            if (null!=listener){
                listener.onAdFailedToLoad(code,msg);
            }
        }
    }
    public void onBannerImpression(boolean ecpmFlag){
        // The show result is tracked only when ecpmFlag is true, while the listener is told about
        // every impression.
        if (ecpmFlag){
            reporter.setShowResult(true).track();
        }
        GameAdBannerListener listener = this.listener;
        if (null!=listener) {
            listener.onAdImpression();
        }
    }

    /**
     * Tracks the last network type so that only a transition into wifi or mobile triggers a
     * reload. The type starts at -3, so the first connected broadcast counts as a transition.
     */
    private class ConnectivityReceiver extends BroadcastReceiver{
        private long lastWifiTime = 0L;
        private long lastMobileTime = 0L;
        private long lastNoneTime = 0L;
        private int lastNetworkType = -3;
        private SimpleDateFormat dateFormat;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is handled; the two wifi actions in the filter reach this
            // method but do nothing.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (null==dateFormat){
                    dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                }
                // The formatted 14 digits are parsed as a long, giving one value per second, which
                // is compared with the last recorded times.
                long curr = Long.valueOf(dateFormat.format(new Date()));

                // Ignore repeated broadcasts within the same second
                if(curr!=lastWifiTime&&curr!=lastMobileTime&&curr!=lastNoneTime) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    // 0 means wifi, 1 means mobile, and -1 means disconnected or any other
                    // connected type.
                    int connectType = activeInfo != null &&
                            activeInfo.isConnected() ? activeInfo.getType() == ConnectivityManager.TYPE_WIFI ? 0 :
                            activeInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : -1 : -1;
                    // A switch from wifi to mobile (or back) also counts as restored.
                    if(connectType == 0&&lastNetworkType!=0) {
                        lastWifiTime = curr;
                        lastNetworkType = connectType;
                        onNetworkRestored(com.transsion.gamead.impl.BaseBannerAd.this);
                    } else if(connectType == 1&&lastNetworkType!=1) {
                        lastMobileTime = curr;
                        lastNetworkType = connectType;
                        onNetworkRestored(com.transsion.gamead.impl.BaseBannerAd.this);
                    } else if(connectType == -1&&lastNetworkType!=-1) {
                        lastNoneTime = curr;
                        lastNetworkType = connectType;
                    }
                }
            }
        }
    }

    /**
     * Acts only when the last load failed and the banner was not closed since then. It cancels the
     * pending timed retry and starts a fresh network retry cycle. failNotifyPending is set only if
     * a timed retry was waiting; when retries were already exhausted and reported, a failure after
     * restore is not reported twice.
     */
    static void onNetworkRestored(com.transsion.gamead.impl.BaseBannerAd ad) {
        if (!ad.closed){

            if (AdConstantConfig.getInstance().isRetryEnabled()){
                //Clean up before
                ad.mainHandler.removeCallbacksAndMessages(null);
                ad.loadRetryCount = 0;
                ad.networkRetryCount = 0;
                ad.networkRetry = true;
                ad.failNotifyPending = false;
                if (ad.retryPending){
                    ad.retryPending = false;
                    ad.failNotifyPending = true;
                }
                // The null listener and code -1 are never used here, because networkRetryCount was
                // just reset to 0, so this call only schedules the reload.
                ad.retryOrFail(-1,"",null);
            }
        }
    }

}
