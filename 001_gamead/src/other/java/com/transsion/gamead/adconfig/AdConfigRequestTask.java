/*
 * Builds one ad-config request from device, locale and app data, adds the advertising id and the
 * version of the stored offline config, and sends it to the config service.
 * AdConfigHelper.loadState is set to 1 on entry and is reset to 0 here only if the request cannot
 * be formatted. Otherwise ConfigSyncCallback gets the reply along with this task, and reads
 * callback from it.
 */
package com.transsion.gamead.adconfig;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.bean.AdConfigRequest;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.SourceRequestEvent;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.HostEnv;
import com.transsion.gamecore.httprequest.RequestApi;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.EncryptSP;

import java.util.Locale;

import org.json.JSONObject;

/**
 * eng: Ad config request task
 */
public final class AdConfigRequestTask implements Runnable {
    public final SourceRequestEvent callback;

    public AdConfigRequestTask(SourceRequestEvent callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Set before any work so the request counts as in flight; ConfigSyncCallback.end sets the
        // final value once a reply arrives.
        AdConfigHelper.loadState = 1;
        GameCoreInitializer initializer = GameCoreInitializer.get();
        AdConfigRequest request = new AdConfigRequest();
        request.app_key = initializer.appKey;
        request.model = Build.MODEL;
        request.brand = Build.BRAND;
        // Concatenating with an empty string turns a null version name into the text "null" rather
        // than null.
        request.app_ver = AppUtil.getVersionName() + "";
        request.app_pkg = AppUtil.getPkgName();
        request.android_ver = Build.VERSION.SDK_INT + "";
        request.mcc = initializer.application.getResources().getConfiguration().mcc + "";
        request.lang = Locale.getDefault().getLanguage();
        request.version_name = "6.9.0.0";
        request.country_code = Locale.getDefault().getCountry();

        String gaid = "";
        try {
            // getAdvertisingIdInfo blocks and throws on the main thread, so run must be on a
            // worker; any failure leaves the id empty.
            gaid = AdvertisingIdClient.getAdvertisingIdInfo(CoreUtil.getContext()).getId();
        } catch (Exception e) {
        }
        // the id sent with the request is fetched again; the first one is only logged
        String requestGaid = "";
        try {
            requestGaid = AdvertisingIdClient.getAdvertisingIdInfo(CoreUtil.getContext()).getId();
        } catch (Exception e) {
        }
        request.gaid = requestGaid;
        request.version_type = 3;

        if (!TextUtils.isEmpty(gaid)) {
            GameAdLog.debug("GAD_Info", "Get the device gaid = " + gaid);
        } else {
            GameAdLog.warn("GAD_Info", "Can not get the device gaid");
        }

        // -1 is sent when no offline config is stored, the text is not JSON, or it has no numeric
        // version; a stored {"version":4} sends 4.
        request.offVersion = -1;
        String offlineData = EncryptSP.getString("LocalAdConfigInfo", "");
        if (!TextUtils.isEmpty(offlineData)) {
            try {
                JSONObject js = new JSONObject(offlineData);
                request.offVersion = js.optInt("version", -1);
            } catch (Exception e) {
                GameAdLog.error("GAD_Info", "Can not get local ad conifg version.");
            }
        }
        String requestData = new Gson().toJson(request);
        // Logs the plain request, advertising id included, only when debug logging is on.
        if (GameAdLog.debugEnabled) {
            Log.println(Log.INFO, "GAD_SECRET", "Request info = " + requestData);
        }
        GcmEncryptResult result = DataParse.requestFormat(request);
        // A null result means nothing can be sent, so the state goes back to 0 and no start event
        // is tracked, which lets a later call try again.
        if (result == null) {
            AdConfigHelper.loadState = 0;
        } else {
            if (callback != null) {
                GameAnalytics.tracker(callback.withRequestResult("start", "").event);
            }
            GameAdLog.debug("GAD_Process", "Request sync service config. The base url = " + HostEnv.getHost());
            // ConfigSyncCallback handles the reply whether it succeeds or fails, and keeps this
            // task so it can reach callback.
            RequestApi.syncAdConfig(result.requestFormat, new ConfigSyncCallback(this));
        }
    }
}
