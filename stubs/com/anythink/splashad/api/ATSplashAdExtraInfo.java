// Stand-in for the TopOn class com.anythink.splashad.api.ATSplashAdExtraInfo, written for this project;
// used only for building and running under Robolectric.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    ATSplashAdExtraInfo() {
    }
}
