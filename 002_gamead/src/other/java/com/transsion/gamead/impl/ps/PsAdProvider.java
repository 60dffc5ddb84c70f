/*
 * Public entry point over a single PsAdManager, which is created by the holder class on the first
 * getInstance call. loadAd and showAd check the manager's loaded flag first: they answer at once
 * when a load has already finished, refuse a show with -10, and otherwise delegate. PsAdActivity
 * calls back through getAdInfo, openHalfPage, onPsEvent and clearCache. statusCode is a static
 * summary set by updateStatus and by a request that finds the provider unreachable.
 */
package com.transsion.gamead.impl.ps;

import android.database.Cursor;
import android.net.Uri;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdLogger;
import com.transsion.gamead.thread.ThreadHelper;
import com.transsion.gamecore.util.EncryptSP;

/**
 * Provide offline ad for PS.
 */
public class PsAdProvider {

    /**
     * -1 until updateStatus runs, and again after the provider could not be reached. updateStatus
     * sets 1 when the provider reports a version, otherwise 10 with cached info and 0 without.
     */
    public static int statusCode = -1;
    private final PsAdManager manager;

    private static class InstanceHolder {
        private static final PsAdProvider INSTANCE = new PsAdProvider();
    }

    public static PsAdProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PsAdProvider() {
        manager = new PsAdManager();
    }

    /**
     * A finished load is answered on the main thread without a new request; on that path the
     * listener must not be null.
     */
    public void loadAd(final GameAdLoadListener listener) {
        AdLogger.info("GAD_Interstitial", "User request load offline ad.");
        if (manager.isLoaded()) {
            AdLogger.debug("GAD_Interstitial", "Offline ad had loaded.");
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded();
                }
            });
        } else {
            AdLogger.debug("GAD_Interstitial", "Request offline ad.");
            manager.loadAd(listener);
        }
    }

    public void showAd(final GameAdShowListener listener) {
        AdLogger.info("GAD_Interstitial", "User quest show offline ad.");
        if (manager.isLoaded()) {
            manager.show(listener);
        } else {
            AdLogger.info("GAD_Interstitial", "Offline ad not ready while show.");
            if (listener != null) {
                listener.onShowFailed(-10, "You need to load first.");
            }
        }
    }

    public boolean isLoaded() {
        return manager.isLoaded();
    }

    // Get ad info.
    public AdInfoBean getAdInfo() {
        return manager.getAdInfo();
    }

    // Call ps to open half page.
    public void openHalfPage() {
        // Runs on a worker thread and queries the openHalfPage URI with the current plan id as the
        // only selection argument. The returned cursor is closed straight away without being read.
        ThreadHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                AdLogger.debug("GAD_Interstitial", "Open half page , the plan id =" + manager.planId);
                Cursor showCursor = manager.resolver.query(Uri.parse("content://com.common.bgainfo.provider/openHalfPage"), null, null, new String[]{manager.planId}, null);
                if (showCursor != null) {
                    showCursor.close();
                }
            }
        });
    }

    // Handle an ad event reported by the show page.
    public void onPsEvent(int event, String message) {
        manager.onPsEvent(event, message);
    }

    // Clear the cached ad info.
    public void clearCache() {
        // Clears only the persisted JSON. The manager's in-memory copy and the files remain, so
        // the ad currently shown is unaffected.
        EncryptSP.putString("adInfo", "");
    }

    // Update the status code from ps availability and the local cache.
    public void updateStatus() {
        // The version check comes first: any non-empty version answer gives 1, whatever the cache
        // holds.
        boolean msg = manager.hasAdVersion();
        if (!msg) {
            boolean hasAdInfo = manager.hasCachedInfo();
            statusCode = hasAdInfo ? 10 : 0;
        } else {
            statusCode = 1;
        }
    }

    public void reset() {
        manager.reset();
    }
}
