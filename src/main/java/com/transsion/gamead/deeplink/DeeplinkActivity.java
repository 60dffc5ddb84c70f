/*
 * Invisible trampoline that reads a deep link's cmd and url query parameters, acts on them and
 * always finishes in onCreate. cmd=shortcut asks the launcher to pin a home-screen shortcut for
 * the game url. cmd=load starts GmaActivity or TwaActivity with that url. The pinned shortcut
 * later reopens the game through those same two activities via the shortcut_url extra.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ToastUtil;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;
import com.transsion.gamecore.util.GameSDKUtils;

import java.net.URLDecoder;

public class DeeplinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called with false before any dispatch; GmaActivity.onDestroy is where it is called with
        // true again.
        AdHelper.enableAppOpen(false);

        Intent intent = getIntent();

        if (null != intent && intent.getData() != null) {
            Uri uri = Uri.parse(intent.getData().toString());

            String cmd = uri.getQueryParameter("cmd");
            String url = uri.getQueryParameter("url");
            if (url != null) {
                // The url value goes through URLDecoder before use, and a missing url skips every
                // command.
                url = URLDecoder.decode(url);
            }

            GameSDKUtils.LOG.d("Receive deeplink: " + uri.toString());

            // Both cmd and url must be present; otherwise nothing runs and the activity just
            // finishes.
            if (!TextUtils.isEmpty(cmd) && url != null) {
                if (cmd.equals("shortcut")) {
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.game_shortcut)).getBitmap();
                    // hasShortcut is checked with the url, which is also the ShortcutInfo ID
                    // below. An existing shortcut only logs the exist event and shows a toast.
                    if (!AdUtils.hasShortcut(url, "")) {
                        String name = uri.getQueryParameter("name");
                        if (TextUtils.isEmpty(name)) {
                            name = "game";
                        } else {
                            name = URLDecoder.decode(name);
                        }
                        Context context = CoreUtil.getContext();
                        // On launchers that cannot pin shortcuts nothing happens: no event and no
                        // toast.
                        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                            AdUtils.trackEvent("shortcut", "add", "new", url);
                            if (!TextUtils.isEmpty(name)) {
                                Uri gameUri = Uri.parse(url);
                                Intent returnIntent = new Intent(context, TwaActivity.class);
                                // orientation=1 in the game url picks GmaActivity; any other
                                // value, or none, picks TwaActivity.
                                if ("1".equals(gameUri.getQueryParameter("orientation"))) {
                                    returnIntent = new Intent(context, GmaActivity.class);
                                }
                                // Shortcut intents must carry an action, so a fixed one is set;
                                // the target reads only the shortcut_url extra.
                                returnIntent.setAction("test");
                                returnIntent.putExtra("shortcut_url", url);
                                IconCompat shortcutIcon = IconCompat.createWithBitmap(bitmap);
                                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, url).setShortLabel(name).setIcon(
                                        shortcutIcon).setIntent(returnIntent).build();

                                // setPackage limits the callback broadcast to this app's package.
                                Intent pinnedShortcutCallbackIntent = new Intent(CoreUtil.getContext().getPackageName() + ".action.SHORTCUT_CREATE");

                                pinnedShortcutCallbackIntent.setPackage(CoreUtil.getContext().getPackageName());
                                // The request code is name.hashCode(), so with FLAG_UPDATE_CURRENT
                                // a repeat request with the same name reuses and updates one
                                // PendingIntent. FLAG_IMMUTABLE is required when targeting Android
                                // 12 or later.
                                ShortcutManagerCompat.requestPinShortcut(context,
                                        shortcutInfo,
                                        PendingIntent.getBroadcast(context, name.hashCode(),
                                                pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                                                .getIntentSender());
                            }
                        }
                    } else {
                        AdUtils.trackEvent("shortcut", "add", "exist", url);
                        ToastUtil.showToast("Shortcut already exists!");
                    }
                } else if (cmd.equals("load")) {
                    Uri gameUri = Uri.parse(url);
                    // screen=1 in the game url opens it in GmaActivity's WebView; otherwise it
                    // opens in TwaActivity. Both receive it as gamesdk_url and add their own query
                    // parameters. A url ending ?screen=1 is tracked as webview, and one without
                    // screen as twa.
                    if ("1".equals(gameUri.getQueryParameter("screen"))) {
                        Intent returnIntent = new Intent(this, GmaActivity.class);
                        returnIntent.putExtra("gamesdk_url", url);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(returnIntent);
                        AdUtils.trackEvent("float_h5", "load", "webview", url);
                    } else {
                        Intent returnIntent = new Intent(this, TwaActivity.class);
                        returnIntent.putExtra("gamesdk_url", url);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(returnIntent);
                        AdUtils.trackEvent("float_h5", "load", "twa", url);
                    }
                } else if (cmd.equals("click")) {
                    String pkg = uri.getQueryParameter("pkg");
                    if (pkg != null) {
                        pkg = URLDecoder.decode(pkg);
                    }
                }
            }
        }

        // Finishing here on every path keeps this activity from ever showing a screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
