/*
 * A Runnable that passes its stored callback to AdConfigHelper.fetchAdConfig; getAdConfigAndUpdate
 * queues it on a single-thread pool.
 */
package com.transsion.gamead.adconfig;

import com.transsion.gamead.proguard.SourceRequestEvent;

/**
 * eng: refresh ad source config
 */
public final class AdConfigLoadTask implements Runnable {
    public final SourceRequestEvent callback;

    public AdConfigLoadTask(SourceRequestEvent callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdConfigHelper.fetchAdConfig(callback);
    }
}
