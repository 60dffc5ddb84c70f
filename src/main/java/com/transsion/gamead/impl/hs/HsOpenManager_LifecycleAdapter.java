/*
 * Dispatches lifecycle events to an HsOpenManager through the GeneratedAdapter interface. Only
 * ON_START, outside the onAny pass, reaches onStart, and when a MethodCallsLogger is given the
 * call runs only if the logger approves it.
 */
package com.transsion.gamead.impl.hs;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HsOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final HsOpenManager openManager;

    HsOpenManager_LifecycleAdapter(HsOpenManager openManager) {
        this.openManager = openManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // HsOpenManager has no handler for every event, so the onAny pass has nothing to call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                openManager.onStart();
            }
            return;
        }
    }
}
