/*
 * Dispatches lifecycle events to AppOpenManager for the androidx lifecycle runtime, forwarding
 * only ON_START to onStart.
 */
package com.transsion.gamead.impl.topon;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

  final AppOpenManager receiver;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.receiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Catch-all dispatch is ignored, since the receiver has no ON_ANY method.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // When a logger is present, it must first approve the call by name and call type, so onStart
      // does not run twice for one event.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        receiver.onStart();
      }
      return;
    }
  }
}
