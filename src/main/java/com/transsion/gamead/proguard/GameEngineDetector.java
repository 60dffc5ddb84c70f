/*
 * Guesses the app's game engine by first probing for known engine classes and then scanning the
 * app's native library folder for known file names. It returns "Other" when nothing matches.
 */
package com.transsion.gamead.proguard;

import com.transsion.core.CoreUtil;

import java.io.File;

public abstract class GameEngineDetector {

    public static String getEngineName() {
        try {
            // A missing class throws and moves on to the next probe; a found class is also loaded
            // and initialized by Class.forName.
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            return "Cocos";
        } catch (ClassNotFoundException e) {
            // ignore
        }

        try {
            Class.forName("com.cocos.lib.CocosActivity");
            return "Cocos";
        } catch (ClassNotFoundException e) {
            // ignore
        }

        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return "Unity";
        } catch (ClassNotFoundException e) {
            // ignore
        }

        try {
            Class.forName("com.unity3d.player.UnityPlayerActivity");
            return "Unity";
        } catch (ClassNotFoundException e) {
            // ignore
        }

        String[] soLibs;
        // list() returns null if the folder is missing or unreadable, which falls through to
        // "Other"; otherwise the first matching file in listing order wins.
        soLibs = new File(CoreUtil.getContext().getApplicationInfo().nativeLibraryDir).list();
        if (soLibs != null) {
            for (String lib : soLibs) {
                if ("libgame.so".equals(lib) || "libcocos.so".equals(lib)) {
                    return "Cocos";
                }

                if ("libunity.so".equals(lib)) {
                    return "Unity";
                }

                if ("liblayaair".equals(lib)) {
                    return "LayaAir";
                }
            }
        }
        return "Other";
    }
}
