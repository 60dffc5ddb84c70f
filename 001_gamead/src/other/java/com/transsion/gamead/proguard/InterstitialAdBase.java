/*
 * Holds the shared load, retry and teardown logic for interstitial ad controllers, while
 * subclasses supply the actual load, show and release steps. load() resets the retry counters,
 * calls startLoad and then doLoad, and registers a network receiver once. retryLoad schedules up
 * to three timed retries on a main-thread handler. retryOnNetwork allows up to two retries after
 * connectivity returns. destroy() unregisters the receiver, cancels queued retries and resets the
 * flags.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;

public abstract class InterstitialAdBase {

    /**
     * Event builder bound to the primary ad unit id; the analytics events tracked here come from
     * its calls.
     */
    public final InterstitialParams errorFactory;
    public int retryCount = 0;
    /**
     * Every delayed retry is posted to this handler, so removeCallbacksAndMessages(null) cancels
     * all pending retries at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int networkRetryCount = 0;
    /**
     * When true, retryLoad takes the network-retry path instead of the timed path; retryOnConnect
     * sets it.
     */
    public boolean loadFailed=false;
    /**
     * While idle is true, retryOnConnect does nothing; destroy sets it back to true.
     */
    public boolean idle=true;
    /**
     * True while a timed retry is scheduled; retryOnConnect converts it into
     * reportAfterNetworkRetry.
     */
    public boolean pendingRetry=false;
    public boolean reportAfterNetworkRetry=false;
    public boolean loading=false;
    public Context context;
    public NetChangeReceiver networkReceiver;

    // Restarts the retry cycle once the network is available again.
    public static void retryOnConnect(InterstitialAdBase ad){
        if (ad.idle){
            return;
        }
        AdConfig config= AdConfig.INSTANCE;
        if (!config.enabled){
            return;
        }
        // Cancels timed retries and clears both counters, so the network path starts fresh with
        // its two attempts.
        ad.handler.removeCallbacksAndMessages(null);
        ad.retryCount=0;
        ad.networkRetryCount=0;
        ad.loadFailed=true;
        ad.reportAfterNetworkRetry=false;
        if (ad.pendingRetry){
            ad.pendingRetry=false;
            ad.reportAfterNetworkRetry=true;
        }
        // Because the listener is null, this call can never report exhaustion, even when
        // reportAfterNetworkRetry is set.
        ad.retryOnNetwork(-1,"",null);
    }

    public InterstitialAdBase() {
        errorFactory=new InterstitialParams(AdUnitIds.getPrimaryAdUnitId());
    }

    /**
     * A call made while loading is rejected with a tracked -50 event, and a ready ad is answered
     * at once. Otherwise the retry state is reset and startLoad runs before doLoad. context must
     * be non-null, because its application context registers the receiver.
     */
    public final void load(Context context,GameAdLoadListener loadListener){
        if (loading){
            GameAdLog.warn("GAD_Interstitial","Interstitial ad is loading,please wait for result.");
            GameAnalytics.tracker(errorFactory.loadingError(-50).event);
            return;
        }
        if (isAdReady()){
            GameAnalytics.tracker(errorFactory.loadSuccess().event);
            GameAdLog.debug("GAD_Interstitial","Interstitial ad had load.");
            if (loadListener!=null){
                loadListener.onAdLoaded();
            }
            return;
        }
        handler.removeCallbacksAndMessages(null);
        retryCount=0;
        networkRetryCount=0;
        loadFailed=false;
        this.context=context;
        startLoad(loadListener);
        // The receiver is registered once on the application context and kept until destroy, so
        // repeated loads do not register duplicates.
        if (networkReceiver==null) {
            networkReceiver = new NetChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context.getApplicationContext().registerReceiver(networkReceiver, filter);
        }
        // currentMode becomes preloadMode (1) only when AdConfigHelper.configReady is set. The
        // flag is cleared after doLoad, so only one load uses it.
        if (AdConfigHelper.configReady){
            currentMode=preloadMode;
        }else {
            currentMode=0;
        }
        doLoad();
        AdConfigHelper.configReady=false;
    }

    public abstract boolean isAdReady();
    public abstract boolean isLoading();
    public abstract void startLoad(GameAdLoadListener loadListener);
    public abstract void doLoad();
    public abstract void show(Activity activity,GameAdShowListener showListener);
    /**
     * Falls back to the AdSingletons context when load never stored one. If unregistering throws,
     * networkReceiver stays non-null and later loads will not register again.
     */
    public final void destroy(){
        if (networkReceiver!=null) {
            if (context == null) {
                context = AdSingletons.INSTANCE.getContext();
            }
            try {
                context.getApplicationContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        handler.removeCallbacksAndMessages(null);
        retryCount=0;
        networkRetryCount=0;
        loadFailed=false;
        release();
        idle=true;
        loading=false;
        context=null;
    }
    public abstract void release();
    /**
     * Each call with retries left waits 15000 ms through InterstitialRetryTask. For example, after
     * three timed retries retryCount is 3, so the fourth failing call reports through
     * onRetryExhausted and clears pendingRetry.
     */
    public final void retryLoad(int errorCode, String message, GameAdLoadListener loadListener){
        if (loadFailed){
            retryOnNetwork(errorCode,message,loadListener);
            return;
        }
        if (retryCount>=3){
            onRetryExhausted(errorCode,message,loadListener);
            pendingRetry=false;
            return;
        }
        pendingRetry=true;
        retryCount++;
        GameAdLog.debug("GAD_Interstitial","Will retry to load  interstitial in next time = 15000,current retry time = "+retryCount);
        handler.postDelayed(new InterstitialRetryTask(this),15000L);
    }

    public abstract void onRetryExhausted(int errorCode, String message, GameAdLoadListener loadListener);

    /**
     * Allows two network-triggered retries, 10000 ms apart. A third call only reports, and only
     * when reportAfterNetworkRetry is set and a listener is given.
     */
    public final void retryOnNetwork(int errorCode, String message, GameAdLoadListener loadListener){
        if (networkRetryCount >= 2) {
            GameAdLog.debug("GAD_Interstitial", "Up to max retry time while network is connect.");
            if (reportAfterNetworkRetry && loadListener != null) {
                onRetryExhausted(errorCode,message, loadListener);
            }
            return;
        }
        networkRetryCount++;
        GameAdLog.debug("GAD_Interstitial", "Will retry to load interstitial due to network is connect. Current retry time is " + networkRetryCount);
        handler.postDelayed(new InterstitialRetryNoLogTask(this), 10000L);
    }

    /**
     * Mode values compared against currentMode; a currentMode of 0 marks a load started without a
     * ready config.
     */
    public final int normalMode=2;
    public final int preloadMode=1;
    public int currentMode=0;

    public boolean destroyed=false;


}
