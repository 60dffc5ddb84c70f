/*
 * Base class for analytics bundles that fills the fields shared by every event: session start
 * time, ad SDK version, app key, an optional var_id, package name and version name. Subclasses add
 * their own fields to bundle after this constructor runs.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdSdkUtils;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;

public abstract class AdRequestBundle {

    public static String adVersion = "";
    public static String appKey = "";

    public static String varId;
    public final Bundle bundle;

    public AdRequestBundle() {
        bundle = new Bundle();
        bundle.putLong("session", SdkGlobals.startTime);

        // adVersion and appKey are cached in static fields and fetched again only while they are
        // still empty.
        if (TextUtils.isEmpty(adVersion)) {
            adVersion = AdSdkUtils.getSdkVersion(CoreUtil.getContext());
        }
        bundle.putString("ad_ver", adVersion);

        if (TextUtils.isEmpty(appKey)) {
            appKey = GameCoreInitializer.get().appKey;
        }
        bundle.putString("app_key", appKey);

        // varId is read from storage only while it is null, so a stored empty value is cached as
        // "". After that, storage is not read again and var_id is left out of every bundle.
        if (varId == null) {
            varId = EncryptSP.getString("key_var_id", "");
        }

        if (!TextUtils.isEmpty(varId)) {
            bundle.putString("var_id", varId);
        }

        bundle.putString("apkg", SdkGlobals.packageName);
        bundle.putString("avn", SdkGlobals.versionName);
    }
}
