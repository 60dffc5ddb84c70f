/*
 * Receives the Hisavana cloud-config result, measures the time since HisavanaInitTask began the
 * init, and reports it as ad source 1 with success set only for code 0. It then joins the
 * configReady handshake with ConfigTask, marking init complete if the config task already set the
 * flag, or setting it so ConfigTask does.
 */
package com.transsion.gamead;

import com.hisavana.mediation.config.TAdManager;
import com.transsion.gamead.constant.InitState;
import com.transsion.gamead.proguard.AdLog;

class HisavanaCloudListener implements TAdManager.OnCloudCompleteListener {
    final long startTime;
    final HisavanaInitTask task;

    HisavanaCloudListener(HisavanaInitTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onCloudComplete(int code, String msg) {
        long time = System.currentTimeMillis() - startTime;
        int isSuccess = 0;
        // A nonzero code still counts as finished for the handshake below; only the reported
        // success flag differs.
        if (code == 0) {
            isSuccess = 1;
            AdLog.debug("GAD_Info", "On get hisavana cloud data successful.");

        } else {
            AdLog.error("GAD_Info", "On get hisavana cloud data fail, the error code = " + code + "," + "error message = " + msg);
        }
        AdInitializer.reportAdSourceInit(task.initializer, time, isSuccess, 1);
        if (AdInitializer.configReady) {
            AdLog.debug("GAD_Info", "Init sdk config complete.");
            AdInitializer.reportLaunchTime(task.initializer);
            AdInitializer.setState(InitState.INIT_STATE_COMPLETE);
        } else {
            AdInitializer.configReady = true;
        }
    }
}
