/*
 * Handles the outcome of the cloud config request. successful parses the body, stores it, merges
 * "htmls" into "configs" to build a FloatBallConfig, and posts it to listeners as a type 200
 * NotifyTask. end then updates AdConfigHelper's counters and state, reports the result, and may
 * start another request. end reads the succeeded flag, which only successful sets, so its outcome
 * depends on successful having run first for the same callback.
 */
package com.transsion.gamead.adconfig;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.SourceRequestEvent;
import com.transsion.gamead.thread.MainThreadPoster;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.EncryptSP;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigRequestCallback extends EncryptCB<String> {

    /**
     * Set only when successful receives good == true; it stays false after unsuccessful.
     */
    private boolean succeeded;

    @Nullable
    final SourceRequestEvent listener;

    ConfigRequestCallback(@Nullable SourceRequestEvent listener) {
        this.listener = listener;
    }

    @Override
    public void unsuccessful(int httpCode, String code, String message) {
        super.unsuccessful(httpCode, code, message);
        AdLog.warn("GAD_Process", "Request cloud config error, the message = "
                + code + " body = " + message);
        AdUtils.trackEvent("privacy", "request", "fail", code);
    }

    @Override
    public void end(int httpCode, boolean good) {
        // Every completed attempt counts, whether it succeeded or failed.
        AdConfigHelper.requestCount++;
        AdConfigHelper.requestState = succeeded ? 2 : 0;
        if (succeeded) {
            AdConfigHelper.onRequestSucceeded();
            // A successful body that end still reports as not good is tracked as a data error
            // rather than a network error.
            if (!good && null != listener) {
                listener.setSourceRequest("data_error", "").track();
            }
        } else {
            AdConfigHelper.onRequestFailed();
            if (null != listener) {
                listener.setSourceRequest("net_error", "").track();
            }
        }
        // Retries while fewer than five attempts have been counted and the network state is not
        // -1. The condition ignores succeeded. Starting from 0, the fifth end call raises the
        // count to 5 and no further request is made.
        if (AdConfigHelper.requestCount < 5 && NetStateSync.getNetState() != -1) {
            // 请求次数未满五次且网络可用时重试
            AdConfigHelper.requestConfig(listener);
        }
    }

    @Override
    public void successful(boolean good, int code, @Nullable String body) {
        AdLog.info("GAD_Process", "Service data = " + body);
        // good alone marks success, even when the body is null and nothing gets parsed.
        if (good) {
            this.succeeded = true;
        }
        if (good && body != null) {
            AdConfigHelper.parseConfig(body);
            // Throws IllegalStateException if the calling thread already holds the AdConfigHelper
            // class lock, before the synchronized block below is entered.
            if (Thread.holdsLock(AdConfigHelper.class)) {
                throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
            }
            synchronized (AdConfigHelper.class) {
                EncryptSP.putString("sp.key.adconfig", body);
            }
            try {
                final JSONObject jsonObject = new JSONObject(body);
                JSONObject configData = null;
                // Missing keys leave configData or htmls null, which skips both the listener
                // notification and the stored float ball config.
                if (jsonObject.has("configs")) {
                    configData = jsonObject.getJSONObject("configs");
                }
                JSONObject htmls = null;
                if (jsonObject.has("htmls")) {
                    htmls = jsonObject.getJSONObject("htmls");
                }
                if (null != configData && null != htmls) {
                    Iterator<String> iterator = htmls.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Copies each htmls entry into configData, replacing any configs entry
                        // with the same key.
                        configData.put(key, htmls.get(key));
                    }
                    FloatBallConfig config = new Gson().fromJson(configData.toString(), FloatBallConfig.class);
                    AdConfigNotifier notifier = AdConfigNotifier.getInstance();
                    // The notifier's monitor is held around the post call, the same lock that
                    // addListener takes.
                    synchronized (notifier) {
                        MainThreadPoster.runOnMainThread(new NotifyTask(
                                notifier, 200, config));
                    }
                    EncryptSP.putString("sp.key.float_ball_config", configData.toString());
                }
            } catch (JSONException e) {
                // A malformed body only prints the stack trace; the source tracking below still
                // parses the body again on its own.
                e.printStackTrace();
            }

            if (null != listener) {
                try {
                    JSONObject data = new JSONObject(body);
                    // An absent sourceType gives -1 and the "unknown" label; 1 or any unlisted
                    // value keeps the default label.
                    int sourceType = data.optInt("sourceType", -1);
                    AdLog.debug("GAD_Process", "Get the ad source from cloud is = " + sourceType);
                    String source = "hisavana";
                    if (sourceType == 2) {
                        source = "admob";
                    } else if (sourceType == 3) {
                        source = "topon";
                    } else if (sourceType == -1) {
                        source = "unknown";
                    }
                    listener.setSourceRequest("success", source).track();

                    // getInt throws if privacySwitch is missing. The catch below logs that, but
                    // the source event above has already been tracked by then.
                    AdUtils.trackEvent("privacy", "request", "success",
                            String.valueOf(data.getInt("privacySwitch")));
                } catch (Exception e) {
                    AdLog.error("GAD_Info", "Can not parse data from service. Error message = " + e.getMessage());
                }
            }
        }
    }
}
