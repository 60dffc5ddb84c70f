// Stand-in for the TopOn class com.anythink.core.api.AdError, written for this project;
// used only for building and running under Robolectric.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    /** code is numeric text (callers parse it with Integer.parseInt). */
    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
