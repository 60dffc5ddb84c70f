/*
 * Keeps the ad cache key, the on-disk ad cache folder and a lazily built JSON description of the
 * host app, and reports interstitial click results to analytics. The constructor resolves the app
 * context once. clearCache wipes the key, the stored ad info and the cache folder. buildExtraJson
 * computes its JSON on first use and reuses it afterwards, and saving ad info is handed to a
 * background task on the shared executor.
 */
package com.transsion.gamead.proguard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamecore.util.EncryptSP;

import java.io.File;

import org.json.JSONObject;

public final class AdInfoManager {

    public final Context context;
    public final String sdkVersion;
    public String cacheKey;
    public ContentResolver resolver;
    public File cacheDir;
    public String extraJson;
    public AdInfoBean adInfo;
    public boolean hasLoadedInfo = false;

    public AdInfoManager() {
        cacheKey = "";
        sdkVersion = "";
        extraJson = "";
        context = CoreUtil.getContext();
        // CoreUtil may return no context, in which case resolver and cacheDir stay null; this is
        // why clearCache checks cacheDir before touching the disk.
        if (context != null) {
            resolver = context.getContentResolver();
            cacheDir = new File(context.getFilesDir(), "ad");
        }
    }

    public final void clearCache() {
        GameAdLog.secretDebug("GAD_Interstitial", "Clean all ad cache info and file.");
        cacheKey = "";
        EncryptSP.putString("adInfo", "");
        if (cacheDir != null && cacheDir.exists()) {
            FileUtils.deleteDirectory(cacheDir.getAbsolutePath());
        }
    }

    public final void reportResult(Integer showTime, Integer delay, int type) {
        // The cache key serves as the event's unit id, so an empty key leaves the value field out
        // of the event.
        InterstitialEvent eventParams = new InterstitialEvent(cacheKey, sdkVersion);
        eventParams.params.putString("action", "click");
        if (delay != null) {
            eventParams.params.putInt("code", delay);
        }
        eventParams.params.putInt("result", showTime);
        eventParams.params.putInt("type", type);
        GameAnalytics.tracker(eventParams.params);
    }

    public final void saveAdInfoAsync(String key, String json) {
        ReportEventTask task = new ReportEventTask(this, json, key);
        ExecutorHolder.executor.execute(task);
    }

    public static String buildExtraJson(AdInfoManager mgr) {
        String result;
        // A non-empty cached string is returned unchanged, so the package info is queried at most
        // once after a successful build.
        if (!TextUtils.isEmpty(mgr.extraJson)) {
            result = mgr.extraJson;
        } else {
            try {
                JSONObject json = new JSONObject();
                PackageManager pkg = mgr.context.getPackageManager();
                PackageInfo pkgInfo = pkg.getPackageInfo(mgr.context.getPackageName(), 0);
                json.put("verName", pkgInfo.versionName);
                json.put("pkg", pkgInfo.packageName);
                json.put("sdkVer", AdHelper.getVersionName());
                mgr.extraJson = json.toString();
                GameAdLog.info("GAD_Info", "Extra json info =" + mgr.extraJson);
            } catch (Exception e) {
                e.printStackTrace();
                GameAdLog.error("GAD_Info", "Extra json error =" + e.getMessage());
            }
            // When an exception occurs the cache is not updated, so this returns the previous
            // value (the empty string on a first failure), and the next call tries again.
            result = mgr.extraJson;
        }
        return result;
    }
}
