/*
 * Dispatches the lifecycle events HsOpenManager observes: only ON_START reaches it, as a call to
 * onStart, and ON_ANY dispatch is ignored.
 */
package com.transsion.gamead.impl.hisavana;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HsOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final HsOpenManager target;

    HsOpenManager_LifecycleAdapter(HsOpenManager target) {
        this.target = target;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, onStart runs only if the logger approves the call, so one
            // event cannot invoke it twice.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
            return;
        }
    }
}
