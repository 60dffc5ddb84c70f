// Stand-in for the game-core library's ConfigAssetFileReader, written for this project from its
// callers: parse() reads the app's asset "game_sdk_config.json" into the given class with Gson
// (null if the asset is missing or not valid JSON).
package com.transsion.gamecore.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class ConfigAssetFileReader {

    private static final String ASSET = "game_sdk_config.json";

    private ConfigAssetFileReader() {
    }

    public static <T> T parse(Context context, Class<T> type) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ASSET);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            GameSDKUtils.LOG.e("ConfigAssetFileReader: can not read " + ASSET + ": " + e);
            return null;
        }
    }
}
