/*
 * Base request body that samples the device once, in its constructor, into final fields, so
 * subclasses only add their own parameters. CoreUtil.getContext() must return a live Context
 * before any instance is built.
 */
package com.transsion.gamead.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.DeviceParams;

import java.util.Locale;

public class BaseRequestBody {

    public final String appKey;
    public final String mcc;
    public final String brands;
    public final String system_versions;
    public final String resolutions;
    public final String nets;
    public final String mems;
    public final String gaid;
    public final String oneid;

    public BaseRequestBody(String appKey) {
        this.appKey = appKey;
        // An empty mcc is replaced with "0", so the field is never empty.
        String mcc = DeviceParams.mcc(null, null, null);
        if (TextUtils.isEmpty(mcc)) {
            mcc = "0";
        }
        this.mcc = mcc;
        brands = Build.BRAND.toLowerCase();
        nets = NetStateSync.getNetGeneralName().toLowerCase();
        gaid = DeviceInfo.getGAId();
        system_versions = Build.VERSION.RELEASE;
        // Integer division by 10^9 truncates: 3,900,000,000 bytes of total memory gives "3G".
        mems = getMemoryInfo(CoreUtil.getContext()).totalMem / 1000000000L + "G";
        DisplayMetrics dm = CoreUtil.getContext().getResources().getDisplayMetrics();
        // Locale.ENGLISH keeps ASCII digits whatever the device locale; a 1080 by 2400 screen
        // gives "1080*2400".
        resolutions = String.format(Locale.ENGLISH, "%d*%d", dm.widthPixels, dm.heightPixels);
        oneid = "";
    }

    /**
     * Fills a fresh MemoryInfo through the ActivityManager system service.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
