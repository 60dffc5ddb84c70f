/*
 * CallbackResult with Object data. Each constructor passes its arguments on unchanged, so the
 * no-argument form means success.
 */
package com.transsion.gamead.proguard;

public class ObjectResult extends CallbackResult<Object> {
    public ObjectResult() {
        super();
    }

    public ObjectResult(boolean success, String error) {
        super(success, error);
    }

    public ObjectResult(boolean success, String error, Object data) {
        super(success, error, data);
    }
}
