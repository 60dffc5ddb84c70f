// Stand-in for the Transsion core library's AppUtil, written for this project from its callers:
// getVersionName() reads the host app's versionName from the PackageManager ("" if unknown).
package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.transsion.core.CoreUtil;

public final class AppUtil {

    private AppUtil() {
    }

    public static String getVersionName() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
