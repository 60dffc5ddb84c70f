// Stand-in for the game-core library's CB, written for this project from its callers:
// a retrofit2.Callback for ResponseFormat<T> replies (Retrofit's Gson converter has already
// decoded "data" into T from the API method's declared type).
// JSON shapes (plain, no encryption):
//   request body  : {"data": <the request object as JSON>}
//   response body : {"code": 0, "message": "ok", "data": <payload>}
//   success       : HTTP 2xx and "code" == 0.
// On HTTP 2xx with "code" == 0: successful(true, message, data). Otherwise
// unsuccessful(code, message, reason) with code = the envelope's "code" (or the HTTP status when
// there is no envelope) and reason = the HTTP status line or error body. A failed call goes to
// failure(call, throwable), which logs.
package com.transsion.gamecore.bean;

import com.transsion.gamecore.util.GameSDKUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CB<T> implements Callback<ResponseFormat<T>> {

    public abstract void successful(boolean success, String message, T data);

    public void unsuccessful(int code, String message, String reason) {
        GameSDKUtils.LOG.w("Request failed: code " + code + ", message " + message + ", reason " + reason);
    }

    public void failure(Call<ResponseFormat<T>> call, Throwable t) {
        GameSDKUtils.LOG.e("Request failed: " + t);
    }

    @Override
    public void onResponse(Call<ResponseFormat<T>> call, Response<ResponseFormat<T>> response) {
        ResponseFormat<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            unsuccessful(response.code(), response.message(), EncryptCB.errorText(response));
        } else if (body.code != 0) {
            unsuccessful(body.code, body.message, "http " + response.code());
        } else {
            successful(true, body.message, body.data);
        }
    }

    @Override
    public void onFailure(Call<ResponseFormat<T>> call, Throwable t) {
        failure(call, t);
    }
}
