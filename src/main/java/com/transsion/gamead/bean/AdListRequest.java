/*
 * Request bean describing the device for an ad-list query: app key, MCC, brand, Android release,
 * total memory, advertising id, screen resolution and network type. The constructor collects all
 * values from system services and core utilities.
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

public class AdListRequest {
    public String mcc;
    public String brands;
    public String system_versions;
    public String mems;
    public String gaid;
    public String resolutions;
    /**
     * Default number of entries asked for.
     */
    public int limit = 100;
    public String nets;
    public String appKey;

    public AdListRequest(String appKey) {
        this.appKey = appKey;
        mcc = DeviceParams.mcc(null, null, null);
        // A missing or empty MCC is sent as "0".
        if(TextUtils.isEmpty(mcc)){
            mcc = "0";
        }
        brands = Build.BRAND.toLowerCase();
        nets = NetStateSync.getNetGeneralName().toLowerCase();
        gaid = DeviceInfo.getGAId();
        system_versions = Build.VERSION.RELEASE;
        ActivityManager.MemoryInfo info = getMemoryInfo(CoreUtil.getContext());
        // Integer division by 10^9 truncates, so 3,900,000,000 bytes gives "3G".
        mems = info.totalMem / (1000 * 1000 * 1000) + "G";
        DisplayMetrics metrics = CoreUtil.getContext().getResources().getDisplayMetrics();
        // Locale.ENGLISH keeps ASCII digits, giving strings such as "1080*2400".
        resolutions = String.format(Locale.ENGLISH, "%d*%d", metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Fills a MemoryInfo from the ActivityManager; the constructor reads only totalMem from it.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    @Override
    public String toString() {
        return "AdListRequest{" +
                "appKey='" + appKey + '\'' +
                ", mcc='" + mcc + '\'' +
                '}';
    }
}
