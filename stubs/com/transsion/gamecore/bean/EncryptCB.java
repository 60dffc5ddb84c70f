// Stand-in for the game-core library's EncryptCB, written for this project from its callers:
// a retrofit2.Callback for EncryptResponseFormat replies.
// JSON shapes (plain, no encryption):
//   request body  : {"data": <the request object as JSON>}
//   response body : {"code": 0, "message": "ok", "data": <payload>}
//   success       : HTTP 2xx and "code" == 0.
// On HTTP 2xx with "code" == 0: "data" is decoded with Gson into the T of the subclass
// (EncryptCB<String>: a JSON string's value, or the JSON text of an object/array), then
// successful(decodedOk, code, data). Otherwise unsuccessful(httpCode, code, message) with
// code = the envelope's "code" (or the HTTP status when there is no envelope; -1 when the call
// failed) and message = the envelope's "message" (or the error body / exception).
// end(httpCode, good) comes last every time; good = decoding worked and successful() returned
// normally.
package com.transsion.gamecore.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EncryptCB<T> implements Callback<EncryptResponseFormat> {

    private static final Gson GSON = new Gson();

    public abstract void successful(boolean good, int code, T data);

    public void unsuccessful(int httpCode, String code, String message) {
        GameSDKUtils.LOG.w("Request failed: http " + httpCode + ", code " + code + ", message " + message);
    }

    public void end(int httpCode, boolean good) {
    }

    @Override
    public void onResponse(Call<EncryptResponseFormat> call, Response<EncryptResponseFormat> response) {
        int httpCode = response.code();
        EncryptResponseFormat body = response.body();
        boolean good = false;
        try {
            if (!response.isSuccessful() || body == null) {
                unsuccessful(httpCode, String.valueOf(httpCode), errorText(response));
            } else if (body.code != 0) {
                unsuccessful(httpCode, String.valueOf(body.code), body.message);
            } else {
                T data = null;
                boolean decoded = true;
                try {
                    data = decode(body.data);
                } catch (RuntimeException e) {
                    decoded = false;
                    GameSDKUtils.LOG.e("Can not decode response data: " + e);
                }
                successful(decoded, body.code, data);
                good = decoded;
            }
        } catch (RuntimeException e) {
            good = false;
            GameSDKUtils.LOG.e("Response handling failed: " + e);
        }
        end(httpCode, good);
    }

    @Override
    public void onFailure(Call<EncryptResponseFormat> call, Throwable t) {
        try {
            unsuccessful(-1, "-1", String.valueOf(t));
        } catch (RuntimeException e) {
            GameSDKUtils.LOG.e("Failure handling failed: " + e);
        }
        end(-1, false);
    }

    @SuppressWarnings("unchecked")
    private T decode(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        Type type = dataType();
        if (type == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, type);
    }

    /** The actual type given for T by the subclass chain; JsonElement if it can not be found. */
    private Type dataType() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != EncryptCB.class) {
            c = c.getSuperclass();
        }
        if (c != null) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return JsonElement.class;
    }

    static String errorText(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                return response.errorBody().string();
            }
        } catch (Exception ignored) {
            // fall through to the status message
        }
        return response.message();
    }
}
