/*
 * Records in hisavanaSplashPresent whether the Hisavana splash activity class can be loaded, using
 * Class.forName, and registers an ActivityTracker for activity lifecycle callbacks on the shared
 * application. activityRef holds its Activity only weakly, so the reference does not keep that
 * activity alive.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;

import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdManager2;

import java.lang.ref.WeakReference;

public abstract class SplashActivityTracker {
    public static boolean hisavanaSplashPresent = false;
    public static WeakReference<Activity> activityRef;

    // 检测 Hisavana 开屏页类是否存在，并注册 Activity 生命周期监听
    public static void initActivityTracking() {
        // 检测 Hisavana 开屏页类是否存在
        try {
            Class.forName("com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity");
            hisavanaSplashPresent = true;
        } catch (ClassNotFoundException e) {
            hisavanaSplashPresent = false;
        }
        // 注册 Activity 生命周期监听
        String errorMessage = GameAdManager2.errorMessage;
        Application application = GameAdHolder.shared.application;
        // GameAdHolder.shared.application must already be set. Each call to initActivityTracking
        // registers one more tracker.
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
