/*
 * Calls AdHelper.openPrivacy with the captured activity, so the call runs on whichever thread
 * executes this Runnable.
 */
package com.transsion.gamead;

import android.app.Activity;

public final class PrivacyOpenTask implements Runnable {

    public final Activity activity;

    public PrivacyOpenTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdHelper.openPrivacy(activity);
    }
}
