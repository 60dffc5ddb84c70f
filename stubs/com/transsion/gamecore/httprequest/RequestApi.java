// Stand-in for the game-core library's RequestApi, written for this project from its callers:
// syncAdConfig() POSTs the plain request envelope {"data": <AdConfigRequest>} to
// "<gamead.server.url>/ad/v2/config"; the server answers {"code":0,"message":"ok","data":<config>}
// (see bean/EncryptCB for how the callback is called).
package com.transsion.gamecore.httprequest;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;

public final class RequestApi {

    public static final String CONFIG_PATH = "/ad/v2/config";

    interface ConfigService {
        @POST(CONFIG_PATH)
        Call<EncryptResponseFormat> syncAdConfig(@Body RequestFormat request);
    }

    private RequestApi() {
    }

    public static void syncAdConfig(RequestFormat request, Callback<EncryptResponseFormat> callback) {
        RetrofitHelper.create(ConfigService.class).syncAdConfig(request).enqueue(callback);
    }
}
