/*
 * Static helpers for the ad module. Five accessors read unit-id fields off the AdInitializer
 * singleton at call time. The rest classify the current connection into a NetworkType, find the
 * default home app, check whether a launcher shortcut exists, expose the FloatAdManager instance
 * and build analytics events. The class keeps no state of its own. The helpers that need a Context
 * or an app key take them from CoreUtil and GameCoreInitializer.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamead.proguard.FloatAdManager;

import java.util.List;

/**
 * The common util class for AD module.
 */
public final class AdUtils {
    /**
     * Returns the bannerUnitId field of AdInitializer.get(). The four accessors below each return
     * one other unit-id field (reward, interstitial, app-open, native) under their own names.
     */
    public static String getConfigUrl() {
        return AdInitializer.get().bannerUnitId;
    }

    public static String getTrackUrl() {
        return AdInitializer.get().rewardUnitId;
    }

    public static String getLogUrl() {
        return AdInitializer.get().interstitialUnitId;
    }

    public static String getAppName() {
        return AdInitializer.get().appOpenUnitId;
    }

    public static String getReportUrl() {
        return AdInitializer.get().nativeUnitId;
    }

    /**
     * Checks Wi-Fi first, then Ethernet, and counts a connecting link as well as a connected one.
     * Only then does it classify the active mobile network by its radio subtype. An active network
     * of another type, no available active network, a missing ConnectivityManager or any exception
     * all give NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        try {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.NETWORK_WIFI;
                }
            }
            NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetInfo != null) {
                NetworkInfo.State state = ethernetInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.NETWORK_ETHERNET;
                }
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Subtype codes are grouped into generations. The raw values 16 and 17 fall in
                    // the 2G and 3G groups, and 20 maps to 5G. For example NETWORK_TYPE_HSPAP
                    // returns NETWORK_3G.
                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case 16:
                            return NetworkType.NETWORK_2G;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case 17:
                            return NetworkType.NETWORK_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return NetworkType.NETWORK_4G;
                        case 20:
                            return NetworkType.NETWORK_5G;
                        default:
                            // Unlisted subtypes fall back to the subtype name, matched without
                            // case, so a name of wcdma still counts as 3G. If this comparison
                            // throws, the catch below makes the result NETWORK_UNKNOWN.
                            String subtypeName = activeNetInfo.getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                return NetworkType.NETWORK_3G;
                            }
                            return NetworkType.NETWORK_UNKNOWN;
                    }
                }
                return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * Resolves the activity that answers a home-screen intent with MATCH_DEFAULT_ONLY and returns
     * its package. Returns null when nothing resolves or the match carries no activity info.
     */
    public static String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = CoreUtil.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return null;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        return activityInfo == null ? null : activityInfo.packageName;
    }

    /**
     * On API 25 and later, looks only among this app's pinned shortcuts for one whose id equals
     * id; title is ignored there. Earlier versions instead query the launcher's favorites table
     * for a row whose title equals title. Returns false when nothing matches or the query throws.
     */
    public static boolean hasShortcut(@NonNull String id, String title) {
        boolean result = false;
        Context context = CoreUtil.getContext();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
                if (id.equals(shortcutInfo.getId())) {
                    return true;
                }
            }
            return result;
        }/* Android 7.1 */

        Cursor cursor = null;
        try {
            // The content authority is the home app's package when one resolves. Otherwise a stock
            // launcher authority is picked by SDK level; on API 22, for example, it becomes
            // com.android.launcher3.settings.
            String packageName = AdUtils.getHomePackage();
            if (TextUtils.isEmpty(packageName)) {
                if (sdkInt < 8) {
                    packageName = "com.android.launcher.settings";
                } else if (sdkInt < 19) {
                    packageName = "com.android.launcher2.settings";
                } else {
                    packageName = "com.android.launcher3.settings";
                }
            }
            String query = "title=? ";
            Uri contentUri = Uri.parse("content://" + packageName + "/favorites?notify=true");
            cursor = context.getContentResolver().query(contentUri, new String[] {
                    "title"
            }, query, new String[] { title },
                    null);
            // Any matching row counts as present. The finally block closes the cursor even when
            // the query or the count throws.
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Exposes the FloatAdManager instance.
     */
    public static FloatAdManager getAdCore() {
        return FloatAdManager.getInstance();
    }

    /**
     * Sets target and action on the Bundle every time. Adds result and value only when they are
     * non-empty, then adds the app_key from GameCoreInitializer and hands the Bundle to
     * GameAnalytics.tracker.
     */
    public static void trackEvent(String target, String action, String result, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("action", action);
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("result", result);
        }
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("value", value);
        }
        String appKey = GameCoreInitializer.get().appKey;
        bundle.putString("app_key", appKey);
        GameAnalytics.tracker(bundle);
    }
}
