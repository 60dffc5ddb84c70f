/*
 * Retries an open-app ad load by calling onLoadFailed with the manager's maxRetries, but only
 * while the manager reports no ready ad; otherwise it just logs.
 */
package com.transsion.gamead.proguard;

public final class OpenAdRetryTask implements Runnable {

    public final OpenAppAdBase manager;

    public OpenAdRetryTask(OpenAppAdBase manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.isReady()) {
            GameAdLog.debug("GAD_Open", "Call to retry load open app ad.");
            manager.onLoadFailed(manager.maxRetries);
        } else {
            GameAdLog.debug("GAD_Open", "Open app ad is ready, no need to retry.");
        }
    }
}
