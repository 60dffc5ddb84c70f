/*
 * When run, logs and calls the manager's onLoadFailed with its maxRetries, without first checking
 * whether an ad is already ready.
 */
package com.transsion.gamead.proguard;

public final class OpenAdReloadTask implements Runnable {

    public final OpenAppAdBase manager;

    public OpenAdReloadTask(OpenAppAdBase manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GameAdLog.debug("GAD_Open", "Call to retry load open app ad.");
        manager.onLoadFailed(manager.maxRetries);
    }
}
