/*
 * Handles the config service's reply to one AdConfigRequestTask. On success it stores the reply,
 * reports the ad source the cloud chose, and merges the configs and htmls objects into a
 * FloatBallConfig that is dispatched and saved. On failure it only logs and reports. end then
 * updates AdConfigHelper's shared retryCount and loadState, adds or removes the network observer
 * depending on succeeded, and fetches again while retryCount stays below 5 and a network exists.
 */
package com.transsion.gamead.adconfig;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.AnalyticsReporter;
import com.transsion.gamead.proguard.FloatBallConfigTask;
import com.transsion.gamead.proguard.FloatBallRegistryHolder;
import com.transsion.gamead.proguard.ExecutorHolder;
import com.transsion.gamead.proguard.GameAdConstantsHolder;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.IntegerTypeAdapter;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.EncryptSP;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSyncCallback extends EncryptCB {
    /**
     * Set only for encrypted replies and never cleared; end uses it, not its success argument, to
     * choose loadState and the observer action.
     */
    public boolean succeeded;
    public final AdConfigRequestTask requestTask;

    public ConfigSyncCallback(AdConfigRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    public final void successful(boolean isEncrypted, int originalStatus, String originalData) {
        GameAdLog.debug("GAD_Process", "Service data = " + originalData);
        if (isEncrypted) {
            succeeded = true;
        }
        // Unencrypted replies are ignored entirely: nothing is stored or parsed.
        if (isEncrypted && originalData != null) {
            // The var id, offline settings and analytics run only when the task has a callback;
            // with a null callback they are skipped, but the config below is still saved.
            if (requestTask.callback != null) {
                try {
                    JSONObject jo = new JSONObject(originalData);
                    String varId = jo.optString("abHit");
                    // optString returns "" for a missing key and the text "null" for a JSON null,
                    // so both are rejected.
                    if (!TextUtils.isEmpty(varId) && !varId.equals("null")) {
                        EncryptSP.putString("key_var_id", varId);
                    }
                    AdConfigHelper.saveOfflineConfig(jo);
                    JSONObject offline = jo.optJSONObject("offline");
                    if (offline == null) {
                        GameAdLog.warn("GAD_Info", "Can not get offline config.");
                    } else {
                        GameAdConstantsHolder.INSTANCE.updateOfflineConfig(offline);
                    }
                    int sourceType = jo.optInt("sourceType", -1);
                    GameAdLog.info("GAD_Process", "Get the ad source from cloud is = " + sourceType);
                    String sourceName = "hisavana";
                    // A missing sourceType gives -1 and "unknown", and 2 and 3 map to admob and
                    // topon. Every other value, such as 1 or 7, is reported as hisavana.
                    if (sourceType == 2) {
                        sourceName = "admob";
                    } else {
                        if (sourceType == 3) {
                            sourceName = "topon";
                        } else if (sourceType == -1) {
                            sourceName = "unknown";
                        }
                    }
                    GameAnalytics.tracker(requestTask.callback.withRequestResult("success", sourceName).event);
                    // getInt throws if privacySwitch is absent; the catch logs it after the
                    // success event has already been tracked.
                    AnalyticsReporter.report("privacy", "request", "success", String.valueOf(jo.getInt("privacySwitch")));
                } catch (Exception e) {
                    GameAdLog.error("GAD_Info", "Can not parse data from service. Error message = " + e.getMessage());
                }
            }
            AdConfigHelper.saveAdConfig(originalData);
            try {
                JSONObject data = new JSONObject(originalData);
                JSONObject configs = null;
                if (data.has("configs")) {
                    configs = data.getJSONObject("configs");
                }
                JSONObject htmls = null;
                if (data.has("htmls")) {
                    htmls = data.getJSONObject("htmls");
                }
                // Both objects are needed. Keys from htmls are copied into configs and overwrite
                // keys with the same name, so configs {a:1} plus htmls {a:"x"} gives {a:"x"}.
                if (configs != null && htmls != null) {
                    Iterator keys = htmls.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        configs.put(key, htmls.get(key));
                    }
                    String configStr = configs.toString();
                    FloatBallConfig config = new GsonBuilder().registerTypeAdapter(int.class, new IntegerTypeAdapter()).registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create().fromJson(configStr, FloatBallConfig.class);
                    synchronized (FloatBallRegistryHolder.INSTANCE) {
                        ExecutorHolder.dispatch(new FloatBallConfigTask(200, config));
                    }
                    // Stored under the key that readFloatBallConfig reads, with the same Integer
                    // adapters, on the next getAdConfig.
                    EncryptSP.putString("sp.key.float_ball_config", configs.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void unsuccessful(int status, String msg, String originRes) {
        super.unsuccessful(status, msg, originRes);
        GameAdLog.warn("GAD_Process", "Request cloud config error, the message = " + msg + " body = " + originRes);
        AnalyticsReporter.report("privacy", "request", "fail", msg);
    }

    public final void end(int status, boolean success) {
        // retryCount grows on every end, successful or not; the fifth end sets it to 5, and the
        // check below then stops further fetches.
        AdConfigHelper.retryCount++;
        AdConfigHelper.loadState = succeeded ? 2 : 0;
        if (succeeded) {
            AdConfigHelper.removeNetStateObserver();
            if (!success) {
                if (requestTask.callback != null) {
                    GameAnalytics.tracker(requestTask.callback.withRequestResult("data_error", "").event);
                }
            }
        } else {
            AdConfigHelper.addNetStateObserver();
            if (requestTask.callback != null) {
                GameAnalytics.tracker(requestTask.callback.withRequestResult("net_error", "").event);
            }
        }
        // This check runs after a success too, and a net state of -1 stops the chain here.
        if (AdConfigHelper.retryCount < 5 && NetStateSync.getNetState() != -1) {
            AdConfigHelper.fetchAdConfig(requestTask.callback);
        }
    }
}
