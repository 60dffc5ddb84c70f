package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.NetworkTypeUtil;

import java.util.TimerTask;

/**
 * As a TimerTask, run executes on the Timer thread, not the main thread.
 */
public final class DialogDismissTask extends TimerTask {

    public final NoNetDialog dialog;

    public DialogDismissTask(NoNetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        int netState = NetworkTypeUtil.getNetworkType(CoreUtil.getContext());
        // Network type 1 leaves the dialog alone. Any other value dismisses it and sets sShown.
        if (netState != 1) {
            if (dialog.isShowing()) {
                // Assumes the dialog's context is a ContextWrapper. A finishing or destroyed
                // activity skips dismiss, but sShown is still set.
                Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        GameAdLog.debug("GAD_Dialog", "Dismiss while activity is exist.");
                        dialog.dismiss();
                    }
                } else {
                    GameAdLog.debug("GAD_Dialog", "Dismiss dialog too.");
                    dialog.dismiss();
                }
            }
            NoNetDialog.sShown = true;
        }
    }
}
