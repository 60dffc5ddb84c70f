/*
 * Activity opened by a deep link that brings an existing task of this app to the front when it
 * finds one, and otherwise starts the app's launcher activity in a new task. It scans the running
 * tasks, reports the deep-link event through GadTracker in both cases, and calls finish before
 * onCreate returns, so it does not stay in the back stack.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.transsion.gamead.GadTracker;
import com.transsion.gamead.proguard.AdLog;

import java.util.List;

/**
 * 通过DeepLink打开：若应用已有任务栈则将其切换到前台，上报DeepLink事件，
 * 否则启动应用的启动页，最后关闭自身。
 */

public class DLinkActivity extends Activity{

    private static final String TAG = "GAD_DLink";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.debug(TAG,"DLinkActivity opened by deepLink. ");

        //检测应用是否运行在前台，并将应用任务切换到前台
        boolean isAppForeground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Inspects at most 100 running tasks, and the break below stops at the first task that
        // matches.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo runningTaskInfo:runningTaskInfos){
            AdLog.debug(TAG,"Look up runningTaskInfo.The topActivity's name is " + runningTaskInfo.topActivity.getClassName()
                    +".The baseActivity's name is " + runningTaskInfo.baseActivity.getClassName());
            //事件由别的application发起时，runningTaskInfo.topActivity的包名为别的application包名，runningTaskInfo.baseActivity的包名为自身包名
            //事件由自己的application发起时，runningTaskInfo.topActivity.getPackageName()和runningTaskInfo.baseActivity.getPackageName()都为自身包名
            if((getPackageName().equals(runningTaskInfo.topActivity.getPackageName())||getPackageName().equals(runningTaskInfo.baseActivity.getPackageName()))//判断实际运行任务的pkgName
                    &&(!runningTaskInfo.topActivity.getClassName().equals(getClass().getName()))  //不能是DLinkActivity本身
                    &&(!runningTaskInfo.baseActivity.getClassName().equals(getClass().getName()))
            ){//不能是DLinkActivity本身

                AdLog.debug(TAG,"Bring the active task to the foreground.");
                activityManager.moveTaskToFront(runningTaskInfo.id,0);
                isAppForeground = true;
                break;
            }
        }
        AdLog.debug(TAG,"Judge app hava live pages,isAppForeground = "+isAppForeground);

        //进行事件上报
        AdLog.info(TAG, "Report deeplink event in deeplink activity.");
        // Sent before the launch decision, so the event is reported whether an existing task was
        // resumed or a fresh launch follows.
        GadTracker.reportDeepLink();

        //应用内没有可切换的任务栈时，启动应用的启动页
        if (!isAppForeground) {
            //1.获取应用的包管理器
            final PackageManager packageManager = getPackageManager();
            //2.获得所有符合这个 intent的所有 activity
            List<ResolveInfo> resolveInfoList;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(getPackageName());//要限制为应用内的路由栈
            resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);

            // Takes the first launcher entry resolved inside this package, and its class name
            // builds an explicit component below.
            ResolveInfo resolveInfo = resolveInfoList.iterator().next();
            if (resolveInfo != null) {
                // This holds the activity class name used as the component's class.
                String className = resolveInfo.activityInfo.name;
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK starts the launcher activity in its own task rather than
                // in the task of this short-lived activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(new ComponentName(getPackageName(), className));
                try {
                    // A failed start is only printed, and the activity still finishes below.
                    startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //跳转后销毁
        finish();
    }
}
