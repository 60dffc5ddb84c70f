// Stand-in for the OneID library's OneID, written for this project from its callers:
// getODID(appId) gives a stable id per app id, a random UUID created once and kept in
// SharedPreferences ("transsion_oneid", key "odid_<appId>"), using CoreUtil's context.
package com.transsion.sdk.oneid;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.UUID;

public final class OneID {

    private static final OneID INSTANCE = new OneID();

    private OneID() {
    }

    public static OneID instance() {
        return INSTANCE;
    }

    public synchronized String getODID(int appId) {
        Context context = CoreUtil.getContext();
        if (context == null) {
            throw new IllegalStateException("CoreUtil.init() has not been called");
        }
        SharedPreferences sp = context.getSharedPreferences("transsion_oneid", Context.MODE_PRIVATE);
        String key = "odid_" + appId;
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
