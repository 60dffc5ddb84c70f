/*
 * Bridges the hs open-ad callbacks to the OpenAppAd2 controller and to the show listener held by
 * OpenAppAdManager. Every callback except onClosed serializes its AdditionalInfo with the
 * controller's gson into an analytics event built by the controller's eventBuilder. Load success
 * clears loading, notifies the controller and sets idle. Load failure clears loading, sets idle to
 * false, and then either retries through the controller or reports the error to the manager.
 * Closing the ad notifies the dismissal and then hands the controller's maxNetworkRetries to its
 * onLoadFailed.
 */
package com.transsion.gamead.proguard;

import com.hisavana.common.bean.AdditionalInfo;
import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.interfacz.TAdditionalListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OnOpenAppShowListener;
import com.transsion.gamead.OpenAppAdManager;

public final class OpenAdAdditionalListener extends TAdditionalListener {
    public final OpenAppAd2 openAdController;
    public final int adSlot;

    public OpenAdAdditionalListener(OpenAppAd2 controller, int adSlot) {
        openAdController = controller;
        this.adSlot = adSlot;
    }

    @Override // 被调用
    public void onTrigger(AdditionalInfo info) {
        // The trigger event is tagged with the slot given at construction, so loads for different
        // slots can be told apart in analytics.
        GameAnalytics.tracker(openAdController.eventBuilder.setOnCallLoad(adSlot, openAdController.gson.toJson(info)).params);
        GameAdLog.debug("GAD_Open", "On trigger by hs.");
    }

    @Override // 加载成功
    public void onLoadSuccess(AdditionalInfo info) {
        // loading is cleared before notifyLoaded runs, but idle is set only afterwards, so code
        // run from notifyLoaded sees no load in progress and idle still at its old value.
        openAdController.loading = false;
        GameAdLog.verbose("GAD_Open", "Load open ad by hs is successful.");
        GameAnalytics.tracker(openAdController.eventBuilder.setLoadSuccessWithHsInfo(adSlot, openAdController.gson.toJson(info)).params);
        openAdController.notifyLoaded();
        openAdController.idle = true;
    }
    @Override //加载失败
    public void onLoadFailure(TAdErrorCode err, AdditionalInfo info) {
        openAdController.loading = false;
        GameAdLog.error("GAD_Open", "Hs open ad error , the error code = " + err.getErrorCode() + ",error message = " + err.getErrorMessage());
        // A failure leaves idle false, which is the opposite of the success path.
        openAdController.idle = false;
        // The game-facing error goes to the manager only when AdConfig is disabled. When it is
        // enabled, the code and message go to the controller's retryLoad instead. The failure
        // analytics event below is sent in both branches.
        if (AdConfig.INSTANCE.enabled) {
            openAdController.retryLoad(err.getErrorCode(), err.getErrorMessage());
        } else {
            OpenAppAdManager.getInstance().notifyError(err.getErrorCode(), err.getErrorMessage());
        }
        GameAnalytics.tracker(openAdController.eventBuilder.setLoadFailureWithHsInfo(openAdController.gson.toJson(info), err.getErrorCode(), err.getErrorMessage(), adSlot).params);
    }

    @Override //开启广告展现时
    public void onTriggerShow(AdditionalInfo info) {
        GameAnalytics.tracker(openAdController.eventBuilder.setOnCallShow(openAdController.gson.toJson(info)).params);
        GameAdLog.debug("GAD_Open", "On trigger show by hs.");
    }

    @Override //广告展现时
    public void onShow(TAdNativeInfo info, AdditionalInfo addInfo) {
        GameAdLog.verbose("GAD_Open", "Show open ad by hs. The ad source = " + addInfo.getSource());
        // The show listener is read from the manager singleton on every callback, so a listener
        // swapped between events is honoured.
        OnOpenAppShowListener showListener = OpenAppAdManager.getInstance().showListener;
        if (showListener != null) {
            showListener.onAdShowed();
        }
        // The ad source is turned into a string by concatenation before it goes into the event.
        GameAnalytics.tracker(openAdController.eventBuilder.setShowWithHsInfo(openAdController.gson.toJson(addInfo), addInfo.getSource() + "").params);
    }

    @Override //获取广告价格
    public void onShowed(AdditionalInfo info) {
        GameAdLog.debug("GAD_Open", "On get ad price by hs.");
        GameAnalytics.tracker(openAdController.eventBuilder.setShowPrice(openAdController.gson.toJson(info)).params);
    }

    @Override //广告展现错误
    public void onShowError(TAdErrorCode err, AdditionalInfo info) {
        int errCode;
        String errMessage;
        // A null error code object is logged and tracked as code -1 with an empty message.
        if (err != null) {
            errCode = err.getErrorCode();
            errMessage = err.getErrorMessage();
        } else {
            errCode = -1;
            errMessage = "";
        }
        GameAdLog.error("GAD_Open", "Hs open ad on show error , the error code = " + errCode + ",error message = " + errMessage);
        GameAnalytics.tracker(openAdController.eventBuilder.setShowFailureWithHsInfo(openAdController.gson.toJson(info),
            errCode, errMessage).params);
    }

    @Override //广告被点击
    public void onClick(TAdNativeInfo info, AdditionalInfo addInfo) {
        GameAdLog.verbose("GAD_Open", "Click hs open ad.");
        OnOpenAppShowListener showListener = OpenAppAdManager.getInstance().showListener;
        if (showListener != null) {
            showListener.onAdClicked();
        }
        GameAnalytics.tracker(openAdController.eventBuilder.setClickWithHsInfo(openAdController.gson.toJson(addInfo)).params);
    }

    @Override //广告关闭
    public void onClosed(int closeCode) {
        GameAdLog.verbose("GAD_Open", "Close hs open ad.");
        GameAnalytics.tracker(openAdController.eventBuilder.setClose().params);
        OnOpenAppShowListener showListener = OpenAppAdManager.getInstance().showListener;
        if (showListener != null) {
            showListener.onAdDismissed();
        }
        // Every close, after the dismissal callback, ends by calling onLoadFailed with the
        // controller's maxNetworkRetries value.
        openAdController.onLoadFailed(openAdController.maxNetworkRetries);
    }
}
