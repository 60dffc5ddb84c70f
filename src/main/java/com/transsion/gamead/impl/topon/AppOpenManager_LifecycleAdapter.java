/*
 * Routes process lifecycle events to AppOpenManager. Only ON_START reaches it, through onStart,
 * which stamps the start time and tries to show the open ad.
 */
package com.transsion.gamead.impl.topon;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager manager;

  AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    manager = appOpenManager;
  }

  public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger methodCallsLogger) {
    boolean hasLogger = methodCallsLogger != null;
    if (onAny) {
      // The onAny pass is skipped because the manager has no ON_ANY handler.
      return;
    }

    if (event == Lifecycle.Event.ON_START) {
      // When a logger is supplied, onStart runs only if the logger approves the call.
      if (!hasLogger || methodCallsLogger.approveCall("onStart", 1)) {
        manager.onStart();
      }
      return;
    }
  }
}
