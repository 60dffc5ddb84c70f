/*
 * Runs on the main handler from adSourceInit and initializes Hisavana mediation with the
 * initializer's appId, debug flag and testMode, attaching a HisavanaCloudListener timed from just
 * before the init call so its result joins the completion handshake.
 */
package com.transsion.gamead;

import com.hisavana.mediation.config.TAdManager;
import com.transsion.gamead.proguard.AdLog;

class HisavanaInitTask implements Runnable {
    final AdInitializer initializer;

    HisavanaInitTask(AdInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void run() {
        AdLog.debug("GAD_Info", "Init hisavana sdk, the appid = " + initializer.appId);
        if (initializer.testMode) {
            AdLog.warn("GAD_Info", "Hisavana work in test device mode.");
        }
        final long start = System.currentTimeMillis();
        TAdManager.init(initializer.application, new TAdManager.AdConfigBuilder().setAppId(initializer.appId).testDevice(initializer.testMode).setDebug(initializer.debuggable).setCloudCompleteListener(new HisavanaCloudListener(this, start)).build());
    }
}
