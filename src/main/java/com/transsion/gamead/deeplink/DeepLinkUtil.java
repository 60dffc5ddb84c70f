/*
 * Opens a link string. http and https addresses load inside H5Activity; anything else is handed to
 * the system as an ACTION_VIEW deep link. Both methods return false only when building or starting
 * the intent throws.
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

    public static boolean goByUrl(String url, Context context) {
        // Only the scheme prefix decides the route; any other scheme goes to goByDeepLink.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return goByDeepLink(url, context);
        }
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, H5Activity.class);
                // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK.
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("key.url", url);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean goByDeepLink(String deepLink, Context context) {
        Intent intent = new Intent();

        try {
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(deepLink));
            // Any non-Activity context needs a new task, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            // Reached, for example, when no installed app handles the URI.
            return false;
        }

        return true;
    }

}
