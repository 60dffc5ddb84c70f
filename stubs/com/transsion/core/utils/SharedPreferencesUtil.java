// Stand-in for the Transsion core library's SharedPreferencesUtil, written for this project from its
// callers: one instance per SharedPreferences file name, with getString/putString over it.
package com.transsion.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.HashMap;
import java.util.Map;

public final class SharedPreferencesUtil {

    private static final Map<String, SharedPreferencesUtil> INSTANCES = new HashMap<>();

    private final String name;

    private SharedPreferencesUtil(String name) {
        this.name = name;
    }

    public static synchronized SharedPreferencesUtil getInstance(String name) {
        SharedPreferencesUtil util = INSTANCES.get(name);
        if (util == null) {
            util = new SharedPreferencesUtil(name);
            INSTANCES.put(name, util);
        }
        return util;
    }

    private SharedPreferences prefs() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            throw new IllegalStateException("CoreUtil.init() has not been called");
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
