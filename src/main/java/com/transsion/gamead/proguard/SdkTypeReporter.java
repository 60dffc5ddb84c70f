/*
 * Fixed target and action plus the engine name passed in; nothing checks that it is one of the
 * three.
 */
package com.transsion.gamead.proguard;

/**
 * Reports the game engine the SDK runs in: Cocos, Unity or Other.
 */
public class SdkTypeReporter extends AnalyticsEventBase {
    public SdkTypeReporter(String engine) {
        bundle.putString("target", "gamead");
        bundle.putString("action", "sdkType");
        bundle.putString("engine", engine);
    }
}
