/*
 * Trampoline that hands a game URL to H5Entrance.openUrl and finishes at once; its static
 * buildH5Url also supplies GmaActivity's URL decoration.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.twa.H5Entrance;
import com.transsion.sdk.oneid.OneID;

public class TwaActivity extends Activity {

    /**
     * Appends tracking parameters to url in a fixed order. For example, ?id=7 becomes
     * ?id=7&uuid=<oneId>&pkg=<package>&orientation=2&t=twa&utm_source=<appId>&appKeyFrom=<appId>&shortcut=0
     * when no shortcut exists. Existing parameters are kept, so a repeated key appears twice.
     */
    public static String buildH5Url(String url, int orientation, String appId) {
        String oneId = "";
        try {
            oneId = OneID.instance().getODID(3622);
            Log.i("GameSDK", "oneID is " + oneId);
        } catch (Throwable e) {
            Log.e("GameSDK", "can not get one ID!");
            e.printStackTrace();
        }

        // Checked with the undecorated url, the same string DeeplinkActivity uses as the shortcut
        // ID.
        boolean hasShortCut = AdUtils.hasShortcut(url, "");
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        uriBuilder.appendQueryParameter("uuid", oneId);
        uriBuilder.appendQueryParameter("pkg", CoreUtil.getContext().getPackageName());
        uriBuilder.appendQueryParameter("orientation", String.valueOf(orientation));
        uriBuilder.appendQueryParameter("t", "twa");
        uriBuilder.appendQueryParameter("utm_source", appId);
        uriBuilder.appendQueryParameter("appKeyFrom", appId);

        uriBuilder.appendQueryParameter("shortcut", hasShortCut ? "1" : "0");

        return uriBuilder.build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("gamesdk_url") != null) {
            String url = getIntent().getStringExtra("gamesdk_url");
            String appId = getIntent().getStringExtra("appId");
            String finalUrl = buildH5Url(url, getIntent().getIntExtra("orientation", 2), appId);

            // Only gamesdk_url is decorated; a shortcut_url is opened unchanged and tracked as a
            // twa click.
            H5Entrance.openUrl(finalUrl, this, null);
            finish();
        } else if (getIntent().getStringExtra("shortcut_url") != null) {
            String url = getIntent().getStringExtra("shortcut_url");
            H5Entrance.openUrl(url, this, null);
            AdUtils.trackEvent("shortcut", "click", "twa", url);
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
