/*
 * Retry step for a failed native ad load: it logs the loader's retryCount, which it only reads,
 * and starts the load again.
 */
package com.transsion.gamead.proguard;

public final class NativeAdRetryRunnable implements Runnable {
    public final BaseAdLoader nativeAd;

    public NativeAdRetryRunnable(BaseAdLoader nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void run() {
        GameAdLog.debug("GAD_Process", "GameNativeAd ad load failed, try again. " + NativeAdRetryRunnable.class.getSimpleName() + " try " + nativeAd.retryCount);
        nativeAd.startLoad();
    }
}
