/*
 * Reward video controller backed by the ATRewardVideoAd SDK class, using the secondary ad unit id.
 * setLoadListener creates the TopOnRewardListener that load attaches to each new ATRewardVideoAd,
 * so it must be called before load for callbacks to arrive. show later places its show listener
 * into that same object. The attached flag marks a load in flight: load sets it, the listener
 * clears it, and destroy tracks a skipped-load event while it is still set.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

public final class TopOnRewardAd extends BaseRewardController {

    public ATRewardVideoAd topOnAd;
    public TopOnRewardListener listener;
    public GameAdLoadListener loadListener;

    @Override
    public final boolean isReady() {
        // Ready only when an ad object exists and the SDK reports it loaded.
        return topOnAd!=null && topOnAd.isAdReady();
    }

    @Override
    public final void load() {
        // Without a context the load fails at once with code -30, and the controller is released.
        if (context==null){
            if (loadListener!=null){
                loadListener.onAdFailedToLoad(-30,"Can not get context,maybe reward is on destroy by top on.");
            }
            attached=false;
            GameAdLog.error("GAD_Reward", "Can not get context,maybe interstitial is on destroy by toOn.");
            release();
            return;
        }
        attached=true;
        String ids= AdUnitIds.getSecondaryAdUnitId();
        GameAdLog.debug("GAD_Reward","Call load reward ad by top on , ad unit id = "+ids);
        GameAnalytics.tracker(eventParams.setCallLoad(loadState).event);
        // A fresh SDK object is built on every load and replaces the previous one.
        topOnAd = new ATRewardVideoAd(this.context.getApplicationContext(),ids);
        topOnAd.setAdListener(listener);
        topOnAd.load();
    }

    @Override
    public final void show(Activity context, GameAdRewardShowListener listener) {
        GameAdLog.debug("GAD_Reward","Call show reward ad by top on.");
        // The show listener reaches callbacks only through the current TopOnRewardListener; if
        // setLoadListener was never called, it is dropped. topOnAd must be non-null here, so a
        // load must have run first.
        if (this.listener!=null) {
            this.listener.showListener = listener;
        }
        GameAnalytics.tracker(eventParams.setCallShow().event);
        topOnAd.show(context);
    }

    @Override
    public final void notifyFailure(int errorCode, String message, GameAdLoadListener loadListener) {
        GameAdLog.error("GAD_Reward","Retry much times! Stop to retry.");
        if (loadListener!=null){
            loadListener.onAdFailedToLoad(errorCode,message);
        }
    }

    @Override
    public final void destroy() {
        GameAdLog.debug("GAD_Reward","On reward destroy by top on.");
        if (topOnAd!=null){
            topOnAd.setAdListener(null);
        }
        // If attached is still true, the SDK had not answered the last load yet, so a skipped-load
        // event is tracked.
        if (attached){
            GameAdLog.debug("GAD_Reward","Cancel loading reward by top on.");
            GameAnalytics.tracker(eventParams.setLoadSkipped().event);
        }
        topOnAd=null;
        listener=null;
    }

    @Override
    public final void setLoadListener(GameAdLoadListener loadListener) {
        this.loadListener=loadListener;
        listener=new TopOnRewardListener(this);
        listener.loadListener=loadListener;
    }
}
