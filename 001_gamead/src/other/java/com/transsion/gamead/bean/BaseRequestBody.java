/*
 * Captures a one-time snapshot of device details into final fields, which every request body
 * subclass inherits and sends. Each value is read once in the constructor, so a body built before
 * the network or locale changes keeps the old values. The constructor needs CoreUtil.getContext()
 * to return a live context.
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
import com.transsion.sdk.oneid.OneID;

import java.util.Locale;

public class BaseRequestBody {
    public final String appKey;

    public final String mcc;

    public final String oneid;

    public final String brands;

    public final String system_versions;

    public final String resolutions;

    public final String nets;

    public final String mems;

    public final String gaid;

    public BaseRequestBody(String appKey) {
        this.appKey = appKey;
        String mcc = DeviceParams.mcc(null, null, null);
        // An empty or null MCC is sent as "0", so the field is never empty.
        if (TextUtils.isEmpty(mcc)) {
            mcc = "0";
        }
        this.mcc = mcc;

        // Brand and network name are lowercased so the server sees one spelling.
        brands = Build.BRAND.toLowerCase();

        nets = NetStateSync.getNetGeneralName().toLowerCase();

        gaid = DeviceInfo.getGAId();

        system_versions = Build.VERSION.RELEASE;

        ActivityManager activityManager =
                (ActivityManager)
                        CoreUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        // Total memory in bytes is divided by 10^9 with integer division, so 3,800,000,000 bytes
        // becomes "3G" and anything under 1,000,000,000 becomes "0G".
        mems = (mi.totalMem / 1000 / 1000 / 1000) + "G";

        DisplayMetrics metrics = CoreUtil.getContext().getResources().getDisplayMetrics();
        // Locale.ENGLISH keeps the digits ASCII on any device locale, giving for example
        // "1080*2400" (width first, then height).
        resolutions = String.format(Locale.ENGLISH,
                "%d*%d",
                metrics.widthPixels,
                metrics.heightPixels);

        // If getODID throws, oneid stays the empty string instead of failing the whole request.
        String oid = "";
        try {
            oid = OneID.instance().getODID(3622);
        } catch (Exception ignored) {
        }
        oneid = oid;

    }
}
