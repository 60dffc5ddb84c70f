// Stand-in for the game-core library's GcmEncryptResult, written for this project from its
// callers: what DataParse.requestFormat() returns; it only carries the (plain) request envelope.
// JSON shapes (plain, no encryption):
//   request body  : {"data": <the request object as JSON>}
//   response body : {"code": 0, "message": "ok", "data": <payload>}
//   success       : HTTP 2xx and "code" == 0.
package com.transsion.gamecore.bean;

public class GcmEncryptResult {

    public RequestFormat requestFormat;
}
