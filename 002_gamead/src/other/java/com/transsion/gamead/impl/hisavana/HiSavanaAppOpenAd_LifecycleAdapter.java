/*
 * Passes process lifecycle events to a HiSavanaAppOpenAd, calling its onStart for ON_START and
 * ignoring every other event, including ON_ANY dispatches.
 */
package com.transsion.gamead.impl.hisavana;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HiSavanaAppOpenAd_LifecycleAdapter implements GeneratedAdapter {

    final HiSavanaAppOpenAd target;

    HiSavanaAppOpenAd_LifecycleAdapter(HiSavanaAppOpenAd receiver) {
        this.target = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // approveCall lets the lifecycle library skip a second onStart call for the same
            // event; with no logger the call is always made.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
            return;
        }
    }
}
