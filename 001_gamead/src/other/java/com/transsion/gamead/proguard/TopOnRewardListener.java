/*
 * Translates SDK reward video callbacks into the game's load and show listeners, analytics events
 * and the owner's retry state. Each load result clears the owner's attached flag. Success resets
 * the retry counters, while failure either goes to owner.onLoadFailed or is reported straight to
 * the listener. Show callbacks are forwarded to showListener when it is set, and closing the ad
 * may start the next load through the owner.
 */
package com.transsion.gamead.proguard;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class TopOnRewardListener implements ATRewardVideoListener{

    public final TopOnRewardAd owner;
    /**
     * Set by TopOnRewardAd.setLoadListener and may be null, so every use is guarded.
     */
    public GameAdLoadListener loadListener;
    /**
     * Filled in by TopOnRewardAd.show before the SDK plays the ad.
     */
    public GameAdRewardShowListener showListener;

    public TopOnRewardListener(TopOnRewardAd owner) {
        this.owner=owner;
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        GameAdLog.debug("GAD_Reward","On reward ad loaded successful by top on.");
        // A null owner context means the controller was destroyed while loading, so the result is
        // dropped and the owner released.
        if (owner.context==null){
            GameAdLog.error("GAD_Reward","Internal ad was loaded,but context is null,maybe ad had bean destroy.");
            owner.release();
            return;
        }
        // Clears queued retries and all counters, so the next failure starts a new retry cycle.
        owner.isIdle=true;
        owner.handler.removeCallbacksAndMessages(null);
        owner.retryCount=0;
        owner.networkRetryCount=0;
        owner.loadFailed=false;
        GameAnalytics.tracker(owner.eventParams.setLoadSuccessType(owner.loadState).event);
        owner.attached=false;

        if (loadListener!=null){
            loadListener.onAdLoaded();
        }
    }

    @Override
    public final void onRewardedVideoAdFailed(AdError adError) {
        // These defaults stay in place when adError is null or its code is not numeric.
        int code=-100;
        String message="";
        if (adError!=null){
            try {
                // Parsing happens before the description is read. A non-numeric code such as "abc"
                // therefore leaves code at -100 and the message empty.
                code=Integer.parseInt(adError.getCode());
                message=adError.getDesc();
            }catch (Exception ex){
                GameAdLog.error("GAD_Reward","Can not get error code from adError,use default error code -100.");
            }
        }
        GameAdLog.error("GAD_Reward","On reward ad video failed by top on. The error code = "+code+", the error message = "+message);
        GameAnalytics.tracker(owner.eventParams.setLoadFailure(code,message,owner.loadState).event);
        owner.attached=false;
        if (owner.context==null) {
            GameAdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(code, message);
            }
            owner.release();
            return;
        }
        // Marks the owner as not idle before the failure is handled.
        owner.isIdle=false;
        // With the ad config enabled, the owner's onLoadFailed handles the failure together with
        // the listener. When it is disabled, the failure is reported at once without any retry.
        if (AdConfig.INSTANCE.enabled) {
            owner.onLoadFailed(code,message,loadListener);
        } else {
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(code,message);
            }
        }
    }

    @Override
    public final void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Reward","On reward ad video plat start by TopOn.");
        if (showListener!=null){
            showListener.onShow();
        }
        if (atAdInfo != null) {
            // The network firm id is tracked as a string with the show event; without ad info, a
            // plain show event is tracked.
            int adSource = atAdInfo.getNetworkFirmId();
            GameAnalytics.tracker(owner.eventParams.setShowAdSource("" + adSource).event);
        } else {
            GameAnalytics.tracker(owner.eventParams.setShow().event);
        }
    }

    @Override
    public final void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Reward","On reward ad video plat end by top on.");
    }

    @Override
    public final void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        // Resets the StatusHelper show time to 0 when play fails.
        StatusHelper.INSTANCE.showTime = 0L;
        GameAdLog.error("GAD_Reward","On reward ad video play fail by top on. The error code = "+adError.getCode()+",the error message = "+adError.getDesc());
        // The code stays -1 when the SDK code is not numeric.
        int code = -1;
        try {
            code = Integer.parseInt(adError.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameAnalytics.tracker(owner.eventParams.setShowFailure(code, adError.getDesc()).event);
        if (showListener!=null){
            showListener.onShowFailed(code, adError.getDesc());
        }
    }

    @Override
    public final void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Reward","On reward ad video closed by top on.");
        GameAnalytics.tracker(owner.eventParams.setClose().event);
        if (showListener!=null){
            showListener.onClose();
        }
        // The next load reuses the owner's current listener. If that is still this object, it
        // receives the new load's callbacks.
        if (AdConfigHelper.canRewardPreload()){
            GameAdLog.debug("GAD_Reward","Auto load next reward ad by top on.");
            owner.load();
        }
    }

    @Override
    public final void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Reward","On reward ad video clicked by top on.");
        GameAnalytics.tracker(owner.eventParams.setClick().event);
        if (showListener!=null){
            showListener.onClick();
        }
    }

    @Override
    public final void onReward(ATAdInfo atAdInfo) {
        GameAdLog.debug("GAD_Reward","On earned reward by TopOn.");
        GameAnalytics.tracker(owner.eventParams.setGetReward().event);
        if (showListener!=null){
            // Always reports GameRewardItem.DEFAULT_REWARD; atAdInfo is not read for an amount.
            showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }
    }
}
