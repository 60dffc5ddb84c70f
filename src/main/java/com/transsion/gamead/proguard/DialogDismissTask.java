/*
 * Timer task that checks the network type and, once any type other than unknown is reported,
 * closes the no-network dialog and marks it as shown.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.NetworkType;

import java.util.TimerTask;

public final class DialogDismissTask extends TimerTask {

    public final NoNetDialog dialog;

    public DialogDismissTask(NoNetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        NetworkType netState = AdUtils.getNetworkType(CoreUtil.getContext());
        // No network leaves the dialog alone. Any other type dismisses it and sets sShown.
        if (netState != NetworkType.NETWORK_UNKNOWN) {
            if (dialog.isShowing()) {
                // The dialog's context is unwrapped one level. If it is an Activity, the dialog is
                // dismissed only while that activity is neither finishing nor destroyed; for any
                // other context it is dismissed directly.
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
            // Set even when the dialog was already hidden or its activity was gone.
            NoNetDialog.sShown = true;
        }
    }
}
