/*
 * Gatekeeper for open-app ads. canShowOpenAd runs a fixed chain of checks before a load or show
 * and returns true only when every check passes; on its first pass it creates and caches the ad
 * implementation. trackResult turns each request and each failure into an analytics event. Errors
 * reach callers either through notifyError, which uses the stored loadListener, or through the
 * listener passed to canShowOpenAd, depending on which check fails. The manager itself is a lazily
 * created static singleton.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AppOpenAdManager;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.OpenAppAd;
import com.transsion.gamead.proguard.OpenAppAd2;
import com.transsion.gamead.proguard.OpenAppAdBase;
import com.transsion.gamead.proguard.OpenAppBundle;

public final class OpenAppAdManager {
    public static OpenAppAdManager instance;
    /**
     * Created by the first canShowOpenAd call that gets past the switch check, then reused. The
     * unit id and ad source in force at that moment therefore stay fixed for later calls.
     */
    public OpenAppAdBase openAppAd;

    public OnOpenAppLoadListener loadListener;
    public OnOpenAppShowListener showListener;

    public static OpenAppAdManager getInstance() {
        if (instance == null) {
            instance = new OpenAppAdManager();
        }
        return instance;
    }

    /**
     * An errorCode of -1 records the request itself; any other code is recorded as a load or show
     * failure with that code. An action other than 1 or 2 tracks nothing.
     */
    public static void trackResult(OpenAppBundle bundle, int action, int errorCode) {
        if (errorCode == -1) {
            if (action == 1) { // LOAD
                // The result fields are removed so the user-load event carries no result, code,
                // message or response details.
                bundle.bundle.putString("action", "userLoad");
                bundle.bundle.remove("result");
                bundle.bundle.remove("code");
                bundle.bundle.remove("msg");
                bundle.bundle.remove("adSourceId");
                bundle.bundle.remove("hsInfo");
                bundle.bundle.remove("responseId");
                GameAnalytics.tracker(bundle.bundle);
            }
            if (action == 2) {// SHOW
                GameAnalytics.tracker(bundle.setUserShow().bundle);
            }
        } else {
            if (action == 1) { // LOAD
                GameAnalytics.tracker(bundle.setUserLoadFail(errorCode).bundle);
            }
            if (action == 2) {// SHOW
                GameAnalytics.tracker(bundle.setUserShowFail(errorCode).bundle);
            }
        }
    }

    /**
     * Only loadListener is told; with none set the error is dropped, and showListener is not used
     * here.
     */
    public final void notifyError(int errorCode, String errorMsg) {
        OnOpenAppErrorListener listener = loadListener;
        if (listener != null) {
            listener.onAdError(errorCode, errorMsg);
        }
    }

    /**
     * Check order: SDK initialised, request tracked, ad switch on, implementation available (a
     * unit id is needed only on first creation), context non-null, activity not finishing, main
     * thread. Example: a unit id of "  " trims to length 0, so the call reports -80, tracks -80
     * and returns false.
     */
    public final boolean canShowOpenAd(Context context, OnOpenAppErrorListener listener, int actionStatus) {
        boolean ready = false;
        // Fails before anything is tracked, so this path leaves no analytics event.
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Open", "Please wait to sdk init.");
            notifyError(-10, "Wait to sdk init completed.");
        } else {
            OpenAppBundle userBundle = new OpenAppBundle();
            trackResult(userBundle, actionStatus, -1);
            String errorMessage = GameAdManager2.errorMessage;
            GameAdManager2 config = GameAdHolder.shared;
            // Both the shared config flag and AdConfigHelper's switch must be on.
            if (config.enabled && AdConfigHelper.getAdSwitch()) {
                if (openAppAd == null) {
                    String appOpenUnitId = config.appOpenUnitId;
                    if (appOpenUnitId == null || appOpenUnitId.trim().length() == 0) {
                        notifyError(-80, "Ad unit id is not set.");
                        GameAdLog.warn("GAD_Open", "Open ad unit is not set, please check.");
                        trackResult(userBundle, actionStatus, -80);
                        return false;
                    }
                    int adSource = AdConfigHelper.getAdSource();
                    // An ad source other than 1, 2 or 3 returns false with no callback or
                    // tracking. openAppAd stays null, so the next call tries again.
                    if (adSource == 2) {
                        openAppAd = new AppOpenAdManager(appOpenUnitId);
                        GameAdLog.debug("GAD_Open", "Create openApp ad impl by admob.");
                    } else if (adSource == 3) {
                        openAppAd = new OpenAppAd(appOpenUnitId);
                        GameAdLog.debug("GAD_Open", "Create openApp ad impl by topOn.");
                    } else if (adSource == 1) {
                        openAppAd = new OpenAppAd2(appOpenUnitId);
                        GameAdLog.debug("GAD_Open", "Create openApp ad impl by hs.");
                    } else {
                        return false;
                    }
                }
                // Failures after this point are tracked on this fresh bundle, not on userBundle,
                // and go to the listener argument.
                OpenAppBundle bundle = new OpenAppBundle();
                if (openAppAd == null) {
                    GameAdLog.error("GAD_Open", "Can not get openApp impl object.");
                    if (listener != null) {
                        listener.onAdError(-70, "Can not get openApp impl object.");
                    }
                    trackResult(bundle, actionStatus, -70);
                    return false;
                } else if (context == null) {
                    GameAdLog.error("GAD_Open", "Param must be not null.");
                    if (listener != null) {
                        listener.onAdError(-30, "Param must be not null.");
                    }
                    trackResult(bundle, actionStatus, -30);
                    return false;
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            GameAdLog.error("GAD_Open", "Activity is finish.");
                            if (listener != null) {
                                listener.onAdError(-30, "Param must be not null.");
                            }
                            trackResult(bundle, actionStatus, -30);
                            return false;
                        }
                    }
                    // Looper.myLooper() is null on a thread with no looper, so such a thread also
                    // fails this check.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        ready = true;
                    } else {
                        GameAdLog.error("GAD_Open", "You must call it in main thread.");
                        if (listener != null) {
                            listener.onAdError(-20, "Must be called on the main UI thread!");
                        }
                        trackResult(bundle, actionStatus, -20);
                    }
                    return ready;
                }
            } else {
                GameAdLog.error("GAD_Open", "Ad switch was closed.");
                notifyError(-40, "Ad switch was closed.");
                trackResult(userBundle, actionStatus, -40);
            }
        }
        return false;
    }
}
