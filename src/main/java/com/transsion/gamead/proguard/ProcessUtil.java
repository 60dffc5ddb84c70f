/*
 * Identifies the current process by finding its pid among the running app processes. The main
 * process is the one whose name equals the package name, so a process named after the package plus
 * ":remote" gives false.
 */
package com.transsion.gamead.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public abstract class ProcessUtil {

    /** Returns whether the calling process is the one named after the app's package. */
    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // The result is also false when the ActivityManager is unavailable or the pid is not
        // listed.
        return false;
    }
}
