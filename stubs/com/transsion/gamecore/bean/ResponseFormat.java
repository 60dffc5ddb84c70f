// Stand-in for the game-core library's ResponseFormat, written for this project from its callers:
// the plain response envelope with "data" decoded by Retrofit's Gson converter into T.
// JSON shapes (plain, no encryption):
//   request body  : {"data": <the request object as JSON>}
//   response body : {"code": 0, "message": "ok", "data": <payload>}
//   success       : HTTP 2xx and "code" == 0.
package com.transsion.gamecore.bean;

public class ResponseFormat<T> {

    public int code;
    public String message;
    public T data;
}
