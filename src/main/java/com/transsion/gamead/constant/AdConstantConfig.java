/*
 * Eager singleton holding a volatile retry flag, so a change made on one thread is seen by loads
 * running on others.
 */
package com.transsion.gamead.constant;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Process-wide auto-retry switch set by AdInitializer.Builder.autoRetry; on by default. It gates
 * the retries after a failed load. isNetworkConnected tells whether the device has a network now.
 */
public class AdConstantConfig {
    private static final AdConstantConfig INSTANCE = new AdConstantConfig();
    private volatile boolean autoRetry = true;

    public static AdConstantConfig getInstance() {
        return INSTANCE;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public boolean isRetryEnabled() {
        return autoRetry;
    }

    public boolean isNetworkConnected() {
        // Only a state of -1 counts as disconnected; every other value from NetStateSync counts as
        // connected.
        return NetStateSync.getNetState() != -1;
    }
}
