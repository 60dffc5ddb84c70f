/*
 * Network callback for one ad-config sync request, which keeps the shared sync counters in
 * AdConfig. successful() records whether an encrypted reply arrived and stores its body under
 * "sp.key.adconfig" in encrypted preferences. end() reads that flag to mark the sync done or
 * failed and tracks the outcome through the SdkInitEvent. It then starts another request while
 * fewer than 5 attempts have ended and a network is present.
 */
package com.transsion.gamead.adconfig;

import androidx.annotation.Nullable;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.proguard.SdkInitEvent;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

import org.json.JSONObject;

class AdConfigSyncCallback extends EncryptCB<String> {
    /**
     * Set only by successful() when the reply was encrypted; end() uses it to choose between
     * synced and failed.
     */
    private boolean hasSynced;
    final SdkInitEvent callback;

    AdConfigSyncCallback(SdkInitEvent callback) {
        this.callback = callback;
    }

    @Override
    public void unsuccessful(int httpCode, String extCode, String message) {
        super.unsuccessful(httpCode, extCode, message);
        GameAdUtils.trackEvent("privacy", "request", "fail", extCode);
    }

    @Override
    public void end(int httpCode, boolean isEnc) {
        // Counted on every finished request, whether it succeeded or not, so it caps the total
        // number of attempts.
        AdConfig.syncCount++;
        AdConfig.syncState = hasSynced ? 2 : 0;
        if (hasSynced) {
            AdConfig.markSynced();
            if (!isEnc && callback != null) {
                callback.sourceRequest("data_error", "").track();
            }
        } else {
            AdConfig.markSyncFailed();
            //请求失败
            if (callback != null) {
                callback.sourceRequest("net_error", "").track();
            }
        }
        // For example, when the fifth request ends, syncCount becomes 5 and no further request is
        // started, whatever the outcome.
        if (AdConfig.syncCount < 5 && NetStateSync.getNetState() != -1) {
            AdConfig.requestSync(callback);
        }
        GameSDKUtils.LOG.i("sync adconfig result is " + isEnc);

    }

    @Override
    public void successful(boolean isEnc, int httpCode, @Nullable String result) {
        GameSDKUtils.LOG.i("sync adconfig successfully, new adconfig is " + result);
        if (isEnc) {
            hasSynced = true;
        }
        if (isEnc && result != null) {
            // Refuses to continue if this thread already holds the AdConfig class lock, rather
            // than re-entering it below.
            if (Thread.holdsLock(AdConfig.class)) {
                throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
            }
            // The preference write is serialized on the AdConfig class lock, and commit() writes
            // synchronously before tracking runs.
            synchronized (AdConfig.class) {
                EncryptedSpUtil.getSecuritySp().edit().putString("sp.key.adconfig", result)
                        .commit();
            }
            if (callback != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject adSource = json.getJSONObject("adSource");
                    int useAdSource = adSource.getInt("useAdSource");
                    // A useAdSource of 3 is reported as "topon"; any other value, such as 1, is
                    // reported as "admob".
                    String sourceName = useAdSource == 3 ? "topon" : "admob";
                    callback.sourceRequest("success", sourceName).track();
                    GameAdUtils.trackEvent("privacy", "request", "success", String.valueOf(json.getInt("privacySwitch")));
                } catch (Exception e) {

                }
            }
        }
    }
}
