/*
 * Process-wide holder, created lazily through the nested Holder class, of the current offline ad
 * and the latest status and message. Writers call setAdInfo and notifyStatus; checkAdStatus and
 * handleInstall only log the stored values and change nothing.
 */
package com.transsion.gamead.impl.ps;

import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdLog;

/**
 * Holds the offline ad that PsAdActivity shows and the last status the page reported: 10 shown,
 * 20 closed, 30 install, -10 no ad info, -20 files missing.
 */
public class OfflineAdController {

    /**
     * The instance is built when Holder is first touched, and class initialisation in the JVM
     * makes that happen once.
     */
    public static class Holder {
        public static final OfflineAdController INSTANCE = new OfflineAdController();
    }

    /**
     * Volatile, so an ad set on one thread is seen by readers on another.
     */
    private volatile AdInfoBean adInfo;
    private volatile int status;
    private volatile String message;

    private OfflineAdController() {
    }

    public AdInfoBean getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfoBean adInfo) {
        this.adInfo = adInfo;
    }

    public void notifyStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public void checkAdStatus() {
        AdLog.debug("GAD_Interstitial", "Offline ad status = " + status + ", message = " + message);
    }

    public void handleInstall() {
        // A null ad logs the package as null rather than throwing.
        AdLog.debug("GAD_Interstitial", "Offline ad install clicked, package = " + (adInfo == null ? null : adInfo.packageName));
    }
}
