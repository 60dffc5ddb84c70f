/*
 * Opens a link: http and https URLs load in the in-app H5Activity through the "key.url" extra, and
 * any other scheme goes out as an ACTION_VIEW intent.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.gamead.view.activity.H5Activity;

public class DeepLinkUtil {

    public static boolean goByUrl(String deepLink, Context context) {
        // deepLink must not be null, since startsWith is called on it directly.
        if (!deepLink.startsWith("http://") && !deepLink.startsWith("https://")) {
            return goByDeepLink(deepLink, context);
        }
        // Web links are opened in the in-app H5 page
        try {
            int instanceCount = H5Activity.instanceCount;
            // A null context starts nothing here, yet the method still returns true.
            if (context != null && !TextUtils.isEmpty(deepLink)) {
                Intent intent = new Intent(context, H5Activity.class);
                // An Application context has no task of its own, so NEW_TASK is needed to start an
                // activity from it.
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("key.url", deepLink);
                context.startActivity(intent);
            }
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    public static boolean goByDeepLink(String deepLink,Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            // Any non-Activity context gets NEW_TASK for the same reason.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
