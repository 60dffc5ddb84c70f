/*
 * Lazily creates the single BackInterceptManager with double-checked locking on a volatile field.
 * Only the creating caller runs fetchInfo, outside the lock, so the first getManager call starts
 * the fetch.
 */
package com.transsion.gamead.proguard;

public class BackInterceptProvider {

    private static volatile BackInterceptManager instance;

    public static BackInterceptManager getManager() {
        if (instance != null) {
            return instance;
        }

        boolean doFetch = false;
        BackInterceptManager interceptManager;
        synchronized (BackInterceptManager.class) {
            if (instance == null) {
                instance = new BackInterceptManager();
                doFetch = true;
            }
            interceptManager = instance;
        }
        if (doFetch) {
            interceptManager.fetchInfo();
        }
        return interceptManager;
    }
}
