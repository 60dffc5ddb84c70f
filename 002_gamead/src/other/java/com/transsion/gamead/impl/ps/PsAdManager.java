/*
 * Loads, caches and reports one offline ad taken from a content provider. loadAd moves to a worker
 * thread and first tries the JSON persisted in EncryptSP under "adInfo". If that is absent or its
 * files are gone, requestAdFromPs reads the JSON through the provider's getType, parses it, and
 * copies the icon and image into files/ad/<planId>. The loaded flag gates showing: show starts
 * PsAdActivity and clears the flag. onPsEvent turns the page's event codes into listener
 * callbacks, reports and track queries; a close or a show failure wipes the cache, and a close
 * also starts the next interstitial load.
 */
package com.transsion.gamead.impl.ps;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.FileHelper;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdLogger;
import com.transsion.gamead.proguard.AdReporter;
import com.transsion.gamead.thread.ThreadHelper;
import com.transsion.gamecore.util.EncryptSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Core manager of the offline ad.
 */
class PsAdManager {

    /**
     * Set from adInfo.planId after a successful parse; empty means there is no current ad. Every
     * report and the provider's half-page query read it.
     */
    String planId = "";
    private AdInfoBean adInfo;
    private Context context;
    ContentResolver resolver;
    private File adDir;
    /**
     * Shared by the two downloadFile calls of one request. It is reset to true before them, and
     * any failure sets it to false, which makes the second download skip and the request fail with
     * -30.
     */
    private boolean fileOk = true;
    /**
     * Raw JSON of the last response with version 1 and result true. This string is what gets
     * persisted and what tryLoadCache parses again.
     */
    private String adInfoJson = "";
    /**
     * Set only once both files are present. Cleared when the page is launched, so each load allows
     * one show through PsAdProvider.showAd.
     */
    private boolean loaded = false;
    private GameAdShowListener showListener;
    GameAdLoadListener loadListener;
    private boolean parsed = false;

    /**
     * CoreUtil may return a null context. Then resolver and adDir stay null, and hasValidPaths and
     * clearAdCache check for that.
     */
    PsAdManager() {
        context = CoreUtil.getContext();
        if (context != null) {
            resolver = context.getContentResolver();
            adDir = new File(context.getFilesDir(), "ad");
        }
    }

    /**
     * Returns true only for JSON with version 1, result true, and an adInfo object whose file
     * names resolve inside the plan directory. adInfoJson is stored before the adInfo object is
     * checked, so a response with an unusable adInfo still replaces the cached JSON. An outer JSON
     * error only reports -20, while an inner-object error also calls onAdFailedToLoad(-20) when a
     * listener is set.
     */
    private boolean parseAdInfo(String jsonString) {
        AdLogger.debug("GAD_Interstitial", "Offline ad info = " + jsonString);
        // Reset first so that every early return below yields false.
        parsed = false;
        try {
            JSONObject adData = new JSONObject(jsonString);
            int version = adData.optInt("version", -1);
            if (version != 1) {
                AdLogger.error("GAD_Interstitial", "Can not parse this data version.");
                new AdReporter("-1").setLoadResult(false, -20).report();
                return parsed;
            }
            boolean result = adData.optBoolean("result", false);
            if (!result) {
                AdLogger.warn("GAD_Interstitial", "No offline ad fill.");
                new AdReporter("-1").setLoadResult(false, -10).report();
                return parsed;
            }
            adInfoJson = jsonString;
            String infoString = adData.optString("adInfo");
            if (TextUtils.isEmpty(infoString)) {
                return parsed;
            }
            try {
                Gson gson = new Gson();
                adInfo = gson.fromJson(infoString, AdInfoBean.class);
                // Rejects names such as ../x that would escape files/ad/<planId>. The
                // IllegalArgumentException lands in the inner catch, the same path as a Gson
                // error.
                if (!hasValidPaths(adInfo)) {
                    adInfo = null;
                    throw new IllegalArgumentException("Ad file path is outside the ad directory.");
                }
                planId = adInfo.planId;
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
                AdLogger.error("GAD_Interstitial", "Can not parse ad data info from ps.");
                if (loadListener != null) {
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onAdFailedToLoad(-20, "Can not parse ad info ,error info = " + e.getMessage());
                        }
                    });
                    new AdReporter("-1").setLoadResult(false, -20).report();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            AdLogger.error("GAD_Interstitial", "Can not parse this data from ps!");
            new AdReporter("-1").setLoadResult(false, -20).report();
        }
        return parsed;
    }

    /**
     * Returns true when there is nothing to check: null info, no ad directory or no planId, and
     * also for null file names. Otherwise the plan directory must be a child of adDir and each
     * named file a child of the plan directory. Example: planId "7" with iconName "a.png" gives
     * files/ad/7/a.png and is accepted; iconName "../../x" resolves to files/x and is rejected.
     */
    private boolean hasValidPaths(AdInfoBean info) {
        if (info == null || adDir == null || info.planId == null) {
            return true;
        }
        File saveDir = new File(adDir, info.planId);
        return isInsideDir(adDir, saveDir)
                && (info.iconName == null || isInsideDir(saveDir, new File(saveDir, info.iconName)))
                && (info.imageName == null || isInsideDir(saveDir, new File(saveDir, info.imageName)));
    }

    /**
     * Compares canonical paths with a trailing separator appended to the base. The directory
     * itself fails, and so does a sibling sharing a prefix, such as ad/12 checked against ad/1. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            return target.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the content at uriPath into saveDir/fileName in 1 KB chunks, replacing any existing
     * file. A null descriptor is skipped without marking a failure. Any exception sets fileOk to
     * false, and while it is false every later call returns at once until requestAdFromPs resets
     * it.
     */
    private void downloadFile(String uriPath, String fileName, File saveDir) {
        if (!fileOk) {
            AdLogger.error("GAD_Interstitial", "Request ad file error last time, skip this download.");
            return;
        }
        if (resolver != null) {
            try {
                AdLogger.debug("GAD_Interstitial", "File name =" + fileName + ", file uri path =" + uriPath);
                Uri iconUri = Uri.parse(uriPath);
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(iconUri, "r");
                if (pfd != null) {
                    ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                    File file = new File(saveDir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    pfd.close();
                    AdLogger.debug("GAD_Interstitial", "Save the file , path is " + file.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdLogger.error("GAD_Interstitial", "Sava file error ," + "the file = " + fileName + ", error message = " + e.getMessage());
                fileOk = false;
            }
        }
    }

    /**
     * Called from loadAd's worker thread, since it does provider and file I/O. It first wipes all
     * cached info and files, so a failed request leaves no older ad to fall back on. An empty
     * answer is treated as the provider being unreachable: it reports -40, sets statusCode to -1
     * and gives the listener -10.
     */
    void requestAdFromPs() {
        AdLogger.debug("GAD_Interstitial", "Call request ad from ps.");
        clearAdCache();
        Uri adInfoUri = Uri.parse("content://com.common.bgainfo.provider/getAdInfo");
        ContentResolver resolver = context.getContentResolver();
        // The ad JSON comes back as the MIME type string of getType rather than through a query
        // cursor; null or empty means no answer.
        String adInfoString = resolver.getType(adInfoUri);
        if (TextUtils.isEmpty(adInfoString)) {
            AdLogger.debug("GAD_Interstitial", "Can not connect to ps.");
            new AdReporter("-1").setLoadResult(false, -40).report();
            loaded = false;
            PsAdProvider.statusCode = -1;
            if (loadListener != null) {
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onAdFailedToLoad(-10, "Can not connect to ps.");
                    }
                });
            }
        } else {
            AdLogger.debug("GAD_Interstitial", "On get offline ad info from ps.");
            boolean success = parseAdInfo(adInfoString);
            if (!success) {
                if (loadListener != null) {
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onAdFailedToLoad(-20, "Can not get offline ad.");
                        }
                    });
                }
            } else {
                AdInfoBean adInfo = this.adInfo;
                fileOk = true;
                // The plan directory is deleted and recreated, so files from an earlier copy never
                // mix with the new ones.
                File saveDir = new File(adDir, adInfo.planId);
                if (saveDir.exists()) {
                    FileHelper.deleteFile(saveDir.getAbsolutePath());
                }
                saveDir.mkdirs();
                downloadFile(adInfo.iconPath, adInfo.iconName, saveDir);
                downloadFile(adInfo.imagePath, adInfo.imageName, saveDir);

                // On success the JSON is persisted, so a later loadAd can use tryLoadCache without
                // asking the provider. On failure the directory and the persisted JSON are removed
                // and the listener gets -30.
                if (fileOk) {
                    AdLogger.debug("GAD_Interstitial", "Cache ad info in local.");
                    EncryptSP.putString("adInfo", adInfoJson);
                    loaded = true;
                    if (loadListener != null) {
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loadListener.onAdLoaded();
                                // This report sits inside the main-thread runnable, so it is sent
                                // only when a load listener is set.
                                new AdReporter(planId).setLoaded(true).report();
                            }
                        });
                    }
                } else {
                    AdLogger.error("GAD_Interstitial", "Request ad file failed. Clean all files and info.");
                    if (saveDir.exists()) {
                        FileHelper.deleteFile(saveDir.getAbsolutePath());
                    }
                    EncryptSP.putString("adInfo", "");
                    loaded = false;
                    new AdReporter(planId).setLoadResult(false, -30).report();
                    if (loadListener != null) {
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loadListener.onAdFailedToLoad(-30, "Can not get ad files or write files failed.");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Parses manager.adInfoJson again, so hasCachedInfo must have filled it first. It succeeds
     * only when the plan directory holds both files. A directory with a missing file is deleted
     * together with the persisted JSON, while a missing directory just returns false; either false
     * makes loadAd fall back to requestAdFromPs.
     */
    static boolean tryLoadCache(PsAdManager manager, GameAdLoadListener listener) {
        manager.parseAdInfo(manager.adInfoJson);
        if (manager.adInfo != null && !TextUtils.isEmpty(manager.planId)) {
            File adInfoDir = new File(manager.adDir, manager.planId);
            if (adInfoDir.exists()) {
                File icon = new File(adInfoDir, manager.adInfo.iconName);
                boolean iconExist = icon.exists();
                File image = new File(adInfoDir, manager.adInfo.imageName);
                boolean imageExist = image.exists();
                if (iconExist && imageExist) {
                    manager.loaded = true;
                    if (listener != null) {
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoaded();
                            }
                        });
                    }
                    return true;
                } else {
                    FileHelper.deleteFile(adInfoDir.getAbsolutePath());
                    EncryptSP.putString("adInfo", "");
                    manager.loaded = false;
                }
            }
        }
        return false;
    }

    /**
     * Reads the persisted JSON only when the in-memory copy is empty, and keeps what it reads in
     * adInfoJson for tryLoadCache.
     */
    boolean hasCachedInfo() {
        if (TextUtils.isEmpty(adInfoJson)) {
            adInfoJson = EncryptSP.getString("adInfo", "");
            return !TextUtils.isEmpty(adInfoJson);
        }
        return true;
    }

    boolean isLoaded() {
        return loaded;
    }

    AdInfoBean getAdInfo() {
        return adInfo;
    }

    /**
     * Keeps the listener for requestAdFromPs's callbacks. All the work runs on the worker thread,
     * and the callbacks are posted back to the main thread.
     */
    void loadAd(GameAdLoadListener listener) {
        loadListener = listener;
        ThreadHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (hasCachedInfo()) {
                    AdLogger.info("GAD_Interstitial", "Try to load cache ad info.");
                    boolean success = tryLoadCache(PsAdManager.this, listener);
                    if (!success) {
                        AdLogger.info("GAD_Interstitial", "Cache ad info load failed. Request ad from ps.");
                        requestAdFromPs();
                    }
                } else {
                    AdLogger.info("GAD_Interstitial", "Request ad from ps while no cache.");
                    requestAdFromPs();
                }
            }
        });
    }

    /**
     * The codes come from PsAdActivity: 10 shown, 20 closed, 30 clicked, and -10 or -20 for show
     * failures; any other value is ignored. Show-listener callbacks run on the caller's thread,
     * while track queries to the provider are posted to a worker thread.
     */
    void onPsEvent(int event, String message) {
        switch (event) {
            case 10:
                AdLogger.info("GAD_Interstitial", "On call interstitial show successful by ps, the plan id = " + planId);
                if (showListener != null) {
                    showListener.onShow();
                }
                new AdReporter(planId).setShown(true).report();
                // Copied before posting, because a later close or failure clears planId and the
                // worker may run after that.
                final String showPlanId = planId;
                ThreadHelper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        String showEvent = "1";
                        AdLogger.debug("GAD_Interstitial", "Report event = " + showEvent + ", plan id = " + showPlanId);
                        Cursor showCursor = resolver.query(Uri.parse("content://com.common.bgainfo.provider/track"), null, null,
                                new String[]{showPlanId, showEvent}, null);
                        if (showCursor != null) {
                            showCursor.close();
                        }
                    }
                });
                break;
            case 20:
                AdLogger.info("GAD_Interstitial", "On call interstitial page close by ps, the plan id = " + planId);
                if (showListener != null) {
                    showListener.onClose();
                }
                // Captured before clearAdCache below empties planId, so the track query still
                // carries the closed ad's id.
                final String closePlanId = planId;
                ThreadHelper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        String closeEvent = "3";
                        AdLogger.debug("GAD_Interstitial", "Report event = " + closeEvent + ", plan id = " + closePlanId);
                        Cursor showCursor = resolver.query(Uri.parse("content://com.common.bgainfo.provider/track"), null, null,
                                new String[]{closePlanId, closeEvent}, null);
                        if (showCursor != null) {
                            showCursor.close();
                        }
                    }
                });
                new AdReporter(planId).setClosed().report();
                // After a close the cache is wiped and the next interstitial load starts at once
                // through AdHelper, using the app's interstitial listener.
                clearAdCache();
                AdHelper.loadInterstitial(context, AdManager.getInstance().getInterstitialListener());
                break;
            case 30:
                AdLogger.info("GAD_Interstitial", "On call interstitial click by ps, the plan id = " + planId);
                if (showListener != null) {
                    showListener.onClick();
                }
                new AdReporter(planId).setClicked().report();
                break;
            case -10:
            case -20:
                if (showListener != null) {
                    showListener.onShowFailed(event, message);
                }
                // Failures are reported under plan id "-1", and the event code itself is sent as
                // the track value.
                new AdReporter("-1").setShowResult(false, event).report();
                final String showErrorEvent = String.valueOf(event);
                ThreadHelper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.debug("GAD_Interstitial", "Report event = " + showErrorEvent + ", plan id = " + "-1");
                        Cursor showCursor = resolver.query(Uri.parse("content://com.common.bgainfo.provider/track"), null, null,
                                new String[]{"-1", showErrorEvent}, null);
                        if (showCursor != null) {
                            showCursor.close();
                        }
                    }
                });
                clearAdCache();
                break;
        }
    }

    /**
     * Empties planId and the JSON but leaves adInfo and loaded untouched. The whole files/ad tree
     * is deleted, not just the current plan's directory.
     */
    void clearAdCache() {
        AdLogger.debug("GAD_Interstitial", "Clean all ad cache info and file.");
        planId = "";
        adInfoJson = "";
        EncryptSP.putString("adInfo", "");
        if (adDir != null && adDir.exists()) {
            FileHelper.deleteFile(adDir.getAbsolutePath());
        }
    }

    /**
     * The show-requested report is sent before the context check, so it is sent even when the show
     * then fails with -30. loaded is cleared right after the page is started, so another showAd
     * fails until the next load.
     */
    void show(GameAdShowListener listener) {
        new AdReporter(planId).setShowRequested().report();
        showListener = listener;
        if (!(context == null)) {
            Intent intent = new Intent(context, PsAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            loaded = false;
        } else {
            AdLogger.info("GAD_Interstitial", "Context is null!");
            if (listener != null) {
                listener.onShowFailed(-30, "Context is null!");
            }
        }
    }

    /**
     * True when the provider returns a non-empty string from getType on the version URI;
     * PsAdProvider.updateStatus uses it.
     */
    boolean hasAdVersion() {
        Uri adVersionUri = Uri.parse("content://com.common.bgainfo.provider/getAdVersion");
        return !TextUtils.isEmpty(context.getContentResolver().getType(adVersionUri));
    }

    /**
     * Clears only the in-memory ad state. The files and adInfoJson stay, so a later loadAd can
     * still restore the ad through tryLoadCache.
     */
    void reset() {
        planId = "";
        adInfo = null;
        loaded = false;
    }
}
