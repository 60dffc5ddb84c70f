/*
 * Handles an incoming deep link, then closes itself at once. It first scans running tasks for one
 * that belongs to this app and does not already contain this activity, and brings the first such
 * task to the front. Next it copies the link's query parameters into a Bundle and either reports
 * them through GameAnalytics now or parks them in the static TransientState, depending on
 * TransientState.lastState. When no live task was found it starts the app's launcher activity in a
 * new task. TransientState is shared with the code that reads lastAction and extras later.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.DeepLinkParams;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.TransientState;

import java.util.List;
import java.util.Set;

public class DLinkActivity extends Activity {



    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameAdLog.debug("GAD_DLink", "DLinkActivity opened by deepLink. ");
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; on Android 5.0 and later this returns only the caller's own
        // tasks, which is what the package match below relies on.
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
        boolean isAppForeground = false;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfoList) {
            if(runningTaskInfo.baseActivity != null && runningTaskInfo.topActivity != null) {
                GameAdLog.debug("GAD_DLink", "" +
                        "Look up runningTaskInfo.The topActivity's name is "
                        + runningTaskInfo.topActivity.getClassName()
                        + ".The baseActivity's name is " + runningTaskInfo.baseActivity.getClassName()
                );

                if (getPackageName().equals(runningTaskInfo.topActivity.getPackageName())
                        || getPackageName().equals(runningTaskInfo.baseActivity.getPackageName())) {
                    // Tasks whose top or base is this activity are skipped, so only a task already
                    // showing other pages of the app counts as live.
                    if(!(runningTaskInfo.topActivity.getClassName().equals(this.getClass().getName())
                            || runningTaskInfo.baseActivity.getClassName().equals(this.getClass().getName()))) {
                        GameAdLog.debug("GAD_DLink", "Bring the active task to the foreground.");
                        activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                        isAppForeground = true;
                        // Stops at the first match, so at most one task is moved.
                        break;
                    }
                }
            }
        }
        GameAdLog.debug("GAD_DLink", "" +
                "Judge app hava live pages,isAppForeground = "
                + isAppForeground);
        GameAdLog.info("GAD_DLink", "Report deeplink event in deeplink activity.");
        // Each query parameter becomes a string extra, so "?a=1&b=2" yields a=1 and b=2; for a
        // repeated key only its first value is kept.
        Uri uri = getIntent().getData();
        Bundle bundle = new Bundle();
        if(uri != null) {
            Set<String> keySet = uri.getQueryParameterNames();
            for (String key : keySet) {
                String value = uri.getQueryParameter(key);
                bundle.putString(key,value);
            }
        }
        // When lastState is 10 the event is sent now and lastAction becomes 10; otherwise
        // lastAction 20 and the stored bundle let the init path send it later.
        if(TransientState.lastState == 10) {
            GameAdLog.info("GAD_DLink","Report deeplink event now.");
            GameAnalytics.tracker(new DeepLinkParams(bundle).bundle);
            TransientState.lastAction = 10;
        } else {
            GameAdLog.info("GAD_DLink","Sdk is not init yet, report deeplink event after init.");
            TransientState.lastAction = 20;
            TransientState.extras = bundle;
        }
        if(!isAppForeground) {
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setPackage(getPackageName());
            // Takes the first launcher activity declared by this package.
            ResolveInfo launchActivity = packageManager.queryIntentActivities(launchIntent, 0).iterator().next();
            if (launchActivity != null) {
                String launchActivityName = launchActivity.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK starts the launcher page as a fresh task, because this activity
                // finishes right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(getPackageName(), launchActivityName));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Finishes on every path, so this activity never stays on screen.
        finish();
    }

}
