/*
 * A Runnable that asks AdConfigHelper to fetch the ad config each time it runs, so the same task
 * can be posted again for reloads.
 */
package com.transsion.gamead.adconfig;

import com.transsion.gamead.proguard.SourceRequestEvent;

public final class ConfigRequestTask implements Runnable {

    @Override
    public final void run() {
        // Creates a new event each time, so each reload is tracked apart from the original
        // request's event.
        AdConfigHelper.fetchAdConfig(new SourceRequestEvent());
    }
}
