// Stand-in for the game-core library's EncryptSP, written for this project from its callers:
// a plain key/value store over one SharedPreferences file ("gamecore_sp"); nothing is encrypted.
// Before init() it falls back to GameCoreInitializer's / CoreUtil's application.
package com.transsion.gamecore.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.gamecore.GameCoreInitializer;

public final class EncryptSP {

    private static final String FILE = "gamecore_sp";
    private static volatile SharedPreferences prefs;

    private EncryptSP() {
    }

    public static void init(Application application) {
        prefs = application.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        SharedPreferences sp = prefs;
        if (sp == null) {
            Application app = GameCoreInitializer.getApp();
            if (app == null) {
                throw new IllegalStateException("EncryptSP.init() has not been called");
            }
            init(app);
            sp = prefs;
        }
        return sp;
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
