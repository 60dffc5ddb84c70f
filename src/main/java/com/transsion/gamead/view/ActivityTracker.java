/*
 * Keeps a weak reference to the activity currently in the foreground, so the dialogs in this
 * package can find a host. registerTracking checks once whether the splash activity class exists.
 * It then registers lifecycle callbacks on the application held by AdInitializer. On resume, the
 * callbacks set or clear the reference and trigger the no-network and upgrade checks; on pause,
 * they clear it. Each call registers another set of callbacks.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity;
import com.transsion.gamead.AdInitializer;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    /**
     * Null whenever no tracked activity is resumed; readers must also handle a weak reference
     * whose activity has been collected.
     */
    public static WeakReference<Activity> currentActivityRef;
    //SDK里是否集成有闪屏页面
    private static boolean splashActivityAvailable = false;

    public static void registerTracking() {
        try {
            // The class is looked up by name so that the instanceof test below, which needs that
            // class loaded, runs only when the flag says it exists.
            Class.forName("com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity");
            splashActivityAvailable = true;
        } catch (ClassNotFoundException e) {
            //No splash activity
            splashActivityAvailable = false;
        }

        // 注册 Activity 的生命周期回调以监听变化
        AdInitializer.get().application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Activities whose class name has this package prefix, and the splash activity,
                // are not tracked. The reference is cleared, so neither dialog is shown over them.
                if (activity.getClass().getName().startsWith("com.google")) {
                    currentActivityRef = null;
                } else if (splashActivityAvailable && activity instanceof HisavanaSplashActivity) {
                    currentActivityRef = null;
                } else {
                    // The reference is set before both checks because each of them reads it to
                    // find its host activity.
                    currentActivityRef = new WeakReference<>(activity);
                    // 检查网络状态并进行相应的操作
                    NoNetDialog.showIfOffline();
                    //升级弹窗
                    UpgradeDialog.showUpgradeDialog();
                }
            }

            // Since pause always clears the reference, a dialog check that runs before the next
            // resume finds no activity and returns.
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // 清除对 Activity 的引用
                currentActivityRef = null;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
