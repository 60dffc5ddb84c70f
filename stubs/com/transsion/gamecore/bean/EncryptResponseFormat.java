// Stand-in for the game-core library's EncryptResponseFormat, written for this project from its
// callers: the plain response envelope whose "data" stays raw JSON until EncryptCB decodes it into
// the subclass's type.
// JSON shapes (plain, no encryption):
//   request body  : {"data": <the request object as JSON>}
//   response body : {"code": 0, "message": "ok", "data": <payload>}
//   success       : HTTP 2xx and "code" == 0.
package com.transsion.gamecore.bean;

import com.google.gson.JsonElement;

public class EncryptResponseFormat {

    public int code;
    public String message;
    public JsonElement data;
}
