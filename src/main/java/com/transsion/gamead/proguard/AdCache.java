/*
 * Stage lists are copy-on-write so loops can walk them while other threads add or remove, and the
 * public methods and download callbacks lock the cache object to move ads between stages.
 * refresh() runs once from the constructor and may be called again; each pass picks up new ads and
 * retries waiting ones. Results go to AdFetchCallback outside the lock, which posts them to the
 * main thread.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.bean.AdInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the images of the float ad list in files/float_ad and hands out the ads in turn. An ad
 * moves from waitingAds (no image yet) to loadingAds (image downloading), then to readyAds (image
 * file present) and, once nextAd takes it, to shownAds. When readyAds runs out, the shown ads are
 * handed out again in the same order.
 */
public class AdCache {

    /**
     * Subfolder of the app's files directory; the same name is passed to FileDownloader, so the
     * on-disk check and the download use one folder.
     */
    private static final String DIR = "float_ad";

    final CopyOnWriteArrayList<AdInfo> waitingAds = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AdInfo> loadingAds = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AdInfo> readyAds = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AdInfo> shownAds = new CopyOnWriteArrayList<>();

    /**
     * The manager's list itself: entries are updated in place and new ones appended, so a refresh
     * sees every change.
     */
    private final List<AdInfo> ads;
    private final AdFetchCallback callback;

    public AdCache(List<AdInfo> ads, AdFetchCallback callback) {
        this.ads = ads;
        this.callback = callback;
        // Queues and starts loading every non-expired ad before the constructor returns.
        refresh();
    }

    /**
     * Drops expired ads from every stage, queues the ads not seen before and loads the images of all
     * queued ads, so a failed download is tried again on the next refresh.
     */
    public synchronized void refresh() {
        for (AdInfo ad : ads) {
            // Expired ads leave all four lists, including one still downloading, so its later
            // onComplete finds it gone and skips it.
            if (ad.expired) {
                waitingAds.remove(ad);
                loadingAds.remove(ad);
                readyAds.remove(ad);
                shownAds.remove(ad);
            } else if (!waitingAds.contains(ad) && !loadingAds.contains(ad)
                    && !readyAds.contains(ad) && !shownAds.contains(ad)) {
                // contains() compares with equals, so an ad already in any stage is not queued
                // twice.
                waitingAds.add(ad);
            }
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so loadImage removing the ad from
        // waitingAds does not disturb this loop.
        for (AdInfo ad : waitingAds) {
            loadImage(ad);
        }
    }

    /**
     * Returns the next ad whose image is on disk, or null if there is none.
     */
    public synchronized AdInfo nextAd() {
        // Recycling: with A and B shown and nothing ready, both move back to readyAds in order and
        // A is returned first.
        if (readyAds.isEmpty()) {
            readyAds.addAll(shownAds);
            shownAds.clear();
        }
        // Still empty after recycling means no ad has an image yet.
        if (readyAds.isEmpty()) {
            return null;
        }
        AdInfo ad = readyAds.remove(0);
        // showed is set on every hand-out, including recycled ads that were already shown.
        ad.showed = true;
        shownAds.add(ad);
        return ad;
    }

    /**
     * An image downloaded on an earlier start is used as it is; otherwise it is downloaded under the
     * name FileDownloader gives it (the URL text after the last slash).
     */
    private void loadImage(final AdInfo ad) {
        waitingAds.remove(ad);
        // The ad is in no list afterwards, so every later refresh queues it again and reports the
        // same failure.
        if (TextUtils.isEmpty(ad.imageUrl)) {
            callback.onAdResult(ad, false, "no image url");
            return;
        }
        // An imageUrl ending in /img/a.png maps to files/float_ad/a.png; a URL with no slash uses
        // the whole string as the file name, since lastIndexOf gives -1.
        File file = new File(new File(CoreUtil.getContext().getFilesDir(), DIR),
                ad.imageUrl.substring(ad.imageUrl.lastIndexOf("/") + 1));
        if (file.isFile()) {
            setReady(ad, file);
            callback.onAdRefresh();
            return;
        }
        // Added before the download starts so that an expiry during the download shows up as its
        // removal.
        loadingAds.add(ad);
        FileDownloader.getInstance().download(ad.imageUrl, DIR, new FileDownloader.DownloadCallback() {
            @Override
            public void onComplete(String url, File file) {
                synchronized (AdCache.this) {
                    if (!loadingAds.remove(ad)) {
                        return; // expired meanwhile
                    }
                    setReady(ad, file);
                }
                // Listeners are told outside the lock; onAdResult then onAdRefresh posts two
                // main-thread tasks in that order.
                callback.onAdResult(ad, true, null);
                callback.onAdRefresh();
            }

            @Override
            public void onError(String url, String error) {
                synchronized (AdCache.this) {
                    // A failed ad returns to waitingAds only while it is still loading, so an ad
                    // that expired meanwhile stays dropped.
                    if (loadingAds.remove(ad)) {
                        waitingAds.add(ad);
                    }
                }
                callback.onAdResult(ad, false, error);
            }
        });
    }

    /**
     * Callers hold the cache lock (refresh is synchronized and onComplete locks explicitly), so
     * additions here stay ordered with nextAd.
     */
    private void setReady(AdInfo ad, File file) {
        ad.imageFile = file;
        ad.cached = true;
        readyAds.add(ad);
    }
}
