// Stand-in for the game-core library's DataParse, written for this project from its callers:
// requestFormat(body) wraps a request object into the plain JSON request envelope
// {"data": <body as JSON>} (see bean/RequestFormat); nothing is encrypted. Null if the body can
// not be serialized.
package com.transsion.gamecore.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.RequestFormat;

public final class DataParse {

    private static final Gson GSON = new Gson();

    private DataParse() {
    }

    public static GcmEncryptResult requestFormat(Object body) {
        try {
            JsonElement json = GSON.toJsonTree(body);
            GcmEncryptResult result = new GcmEncryptResult();
            result.requestFormat = new RequestFormat(json);
            return result;
        } catch (RuntimeException e) {
            GameSDKUtils.LOG.e("DataParse: can not serialize request: " + e);
            return null;
        }
    }
}
