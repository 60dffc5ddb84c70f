/*
 * Main-thread step that shows the upgrade dialog configured during loadSdkConfig; the ConfigTask
 * argument is not kept.
 */
package com.transsion.gamead;

import com.transsion.gamead.view.UpgradeDialog;

class DelayedRefreshTask implements Runnable {
    DelayedRefreshTask(ConfigTask task) {

    }

    @Override
    public void run() {
        UpgradeDialog.showUpgradeDialog();
    }
}
