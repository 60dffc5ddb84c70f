// Stand-in for the game-core library's RequestFormat, written for this project from its callers:
// the plain JSON request envelope that DataParse.requestFormat() builds and Retrofit posts.
// JSON shapes (plain, no encryption):
//   request body  : {"data": <the request object as JSON>}
//   response body : {"code": 0, "message": "ok", "data": <payload>}
//   success       : HTTP 2xx and "code" == 0.
package com.transsion.gamecore.bean;

import com.google.gson.JsonElement;

public class RequestFormat {

    /** The request object, serialized to JSON by DataParse. */
    public JsonElement data;

    public RequestFormat(JsonElement data) {
        this.data = data;
    }
}
