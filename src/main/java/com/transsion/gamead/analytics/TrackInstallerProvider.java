/*
 * A ContentProvider used only for its onCreate, which Android runs while the app process starts,
 * to set up tracking with no code in the host app. It reads the boolean meta-data
 * com.transsion.gamead.analytics.ENABLE from the manifest and, when it is true, initializes
 * GameAnalytics. In the main process it also registers ad activity tracking on the shared
 * AdSessionHolder.session. The data methods serve nothing: query, getType and insert return null,
 * and delete and update return 0.
 */
package com.transsion.gamead.analytics;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdSessionHolder;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.ProcessUtil;

public class TrackInstallerProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        boolean enable = false;

        try {
            // Any lookup failure is only printed, so enable stays false and tracking is not
            // started.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                // A missing key reads as false, so tracking stays off unless the manifest sets it
                // to true.
                enable = bundle.getBoolean("com.transsion.gamead.analytics.ENABLE");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (enable) {
            GameAdLog.debug("GAD_Info", "Init track sdk auto.");
            GameAnalytics.initTrack(new GameAnalytics.Builder(getContext()));

            if (context != null) {
                // Activity registration happens only in the main process, so other processes of
                // the app still init tracking but do not register the ad session.
                if (ProcessUtil.isMainProcess(context)) {
                    Application application = (Application) context;
                    AdSessionHolder.session.registerAdActivities(application);
                }
            }

        }
        return false;
    }

    @Nullable
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is offered; every query returns null.
        return null;
    }

    @Nullable
    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
