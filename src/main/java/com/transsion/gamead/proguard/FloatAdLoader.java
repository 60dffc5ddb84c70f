/*
 * Requests the ad list from the server and turns the decrypted response into one onLoadResult call
 * on the FloatAdManager callback. FloatAdCallback keeps the response given to successful, and end
 * reads it to pick the status, list and total. Request start and result go to the optional
 * tracker. Offset and size are only logged and reported; the request body holds the app key alone.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

import androidx.annotation.Nullable;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.bean.AdListRequest;
import com.transsion.gamead.bean.FloatAdInfoResponse;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Collections;
import java.util.List;

public class FloatAdLoader implements FloatAdManager.AdRequester {

  private final String appKey;

  private final AdEventTracker listener;

  public FloatAdLoader(String appKey, AdEventTracker listener) {
    this.appKey = appKey;
    this.listener = listener;
  }
  @Override
  public void loadFloatAds(FloatAdManager.LoadCallback callback, int offset, int size) {
    GameSDKUtils.LOG.d("Float: start request float ad info. "
            + " appKey = " + appKey
            + " , offset = " + offset
            + " , size = " + size
    );
    // Shadows the field: the request uses the key currently held by GameCoreInitializer, while the
    // field appears only in the log line above.
    String appKey = GameCoreInitializer.get().appKey;
    GcmEncryptResult result = DataParse.requestFormat(new AdListRequest(appKey));
    RetrofitHelper.create(AdListApi.class).requestAdList(result.requestFormat).enqueue(new FloatAdCallback(callback,size,listener));
    if (listener != null) listener.reportRequestStart(offset, size);
  }

  private static class FloatAdCallback extends EncryptCB<FloatAdInfoResponse> {

    /**
     * Declared as LoadCallback, but end casts it to FloatLoadCallback, so callers must pass that
     * subtype or the cast throws.
     */
    private final FloatAdManager.LoadCallback<AdInfo> callback;
    private FloatAdInfoResponse response;
    private final AdEventTracker listener;
    private boolean hasResponse;

    private FloatAdCallback(FloatAdManager.LoadCallback<AdInfo> callback, int size, AdEventTracker listener) {
      this.callback = callback;
      this.listener = listener;
    }

    @Override
    public void unsuccessful(int code, String body, String originResp) {
      // Reports the failure to the tracker only; the load callback is not called here.
      if (listener != null) listener.reportRequestResult(new AdResult<>(false, body, null));
    }

    @Override
    public void end(int status, boolean isNet) {
      if (GameFloatAd.DEBUG) {
        Log.v("GameFloatAd", "end()-> status = " + status);
      }
      // Without a stored response and list, the callback gets a null status and list with total
      // -1.
      if (hasResponse && response != null && response.list != null) {
        GameSDKUtils.LOG.d("Float:  get float ad list. "
                + " status  = " + response.status
                + " , total = " + response.total
                + " , size = " + response.list.size()
        );
        // 未返回总条数时，用列表大小作为总数
        if (response.total == 0 && response.list.size() <= 100) {
          // For example, total 0 with 20 items becomes 20; with 150 items the total stays 0.
          response.total = response.list.size();
        }
        // 广告开关 status == 1 且有总数时列表非空，才启用
        boolean adEnabled = response.status == 1;
        // For example, status 1 with server total 5 and an empty list is treated as disabled.
        if (response.total > 0 && response.list.size() == 0) {
          adEnabled = false;
        }
        List<AdInfo> list = response.list;
        // The tracker receives this raw list size even when ads are disabled.
        int size = list == null ? 0 : list.size();
        if (adEnabled) {
          ((FloatAdManager.FloatLoadCallback<AdInfo>) callback).onLoadResult(
                  response.status,
                  list,
                  response.total
          );
        } else {
          // Disabled ads get an empty list and total -1 but keep the server status.
          GameSDKUtils.LOG.e("Float: AD is disable");
          ((FloatAdManager.FloatLoadCallback<AdInfo>) callback).onLoadResult(
                  response.status,
                  Collections.<AdInfo>emptyList(),
                  -1
          );
        }
        if (listener != null) {
          // A received response counts as a successful request; AdFailure carries the enabled flag
          // and item count.
          listener.reportRequestResult(new AdResult<>(true, null, new AdFailure(adEnabled, size)));
        }
      } else {
        ((FloatAdManager.FloatLoadCallback<AdInfo>) callback).onLoadResult(null, null, -1);
      }
    }

    @Override
    public void successful(boolean encryptedResp, int status, @Nullable FloatAdInfoResponse response) {
      // Only an encrypted, non-null response is kept; any other success leaves hasResponse false,
      // so end reports a null status.
      if (encryptedResp && response != null) {
        hasResponse = true;
        this.response = response;
        if (GameFloatAd.DEBUG) {
          Log.v("GameFloatAd", "successful()-> ad switch enable = " + (response.status== 1));
        }
      }
    }

  }

}
