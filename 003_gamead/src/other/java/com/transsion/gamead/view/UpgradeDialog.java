/*
 * Builds and shows an app-upgrade prompt on the activity held by AdDialogHelper, using the static
 * info set by setUpgradeInfo. show inflates a base layout and fills in the version message. It
 * adds an Upgrade button, plus a Cancel button unless the update is forced, then creates the
 * AlertDialog once and shows it. Upgrade opens the download URL with an ACTION_VIEW intent. A
 * static flag limits the prompt to one appearance per process.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleEventObserver;

import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.WeakReference;

public class UpgradeDialog {

    /**
     * Set by setUpgradeInfo and read by show and the button handlers. An empty value stops show
     * from building the dialog.
     */
    private static String downloadUrl;
    private static boolean forceUpdate;
    private static String versionName;

    private final Context context;
    private final AlertDialog.Builder builder;

    private ViewGroup dialogView;
    private ViewGroup buttonLayout;
    private TextView messageView;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Guards the one-time create step, so a second build throws.
     */
    private boolean built;
    AlertDialog dialog;

    private LifecycleEventObserver lifecycleObserver;

    /**
     * Installed on the builder before create. On dismiss it clears the lifecycle observer and then
     * forwards to dismissListener, if one is set.
     */
    private final DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (lifecycleObserver != null) {
                lifecycleObserver = null;
            }
            DialogInterface.OnDismissListener l = dismissListener;
            if (l != null) {
                l.onDismiss(dialog);
            }
        }
    };

    public UpgradeDialog(Activity activity) {
        this.context = activity;
        builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Pay);

    }

    /**
     * Call this before show, because show does nothing without a non-empty url.
     */
    public static void setUpgradeInfo (String url, String name, boolean force) {
        downloadUrl = url;
        forceUpdate = force;
        versionName = name;
    }

    /**
     * Set after the first show and never cleared here, so every later call returns early.
     */
    private static boolean dialogShown = false;
    public static void show () {
        WeakReference<Activity> activityRef = AdDialogHelper.activityRef;
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (dialogShown) {
            return;
        }


        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        UpgradeDialog dialog = new UpgradeDialog(activity);

        // Upgrade dialog is not cancelable
        dialog.builder.setOnKeyListener(new BackKeyListener(dialog));

        // content
        String content = "New version " + versionName + " is found.";
        // getDialogView inflates dialog_base_layout on first use and sets it as the builder's
        // view, so the message TextView comes from that layout.
        if (dialog.messageView == null) {
            dialog.messageView = (TextView) dialog.getDialogView().findViewById(R.id.content);
        }
        dialog.messageView.setText(content);

        // buttons
        final UpgradeDialog dialog2 = dialog
                .addButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a forced update, Upgrade leaves the dialog open. Since Back is
                        // consumed and outside taps are off, the prompt then has no way to close.
                        if (!forceUpdate) {
                            dialog.dismiss();
                        }
                        UpgradeDialog.launchUrl(downloadUrl);
                        GameAdUtils.trackEvent("UpgradeDialog", "click", "upgrade", forceUpdate + "");
                    }
                });

        // The Cancel button exists only for optional updates.
        if (!forceUpdate) {
            dialog2.addButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GameAdUtils.trackEvent("UpgradeDialog", "click", "cancel", forceUpdate + "");
                }
            });
        }

        dialog2.dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        };

        // create runs at most once per instance, and a second attempt throws
        // IllegalStateException.
        if (dialog2.built) {
            throw new IllegalStateException();
        }
        dialog2.built = true;
        dialog2.builder.setOnDismissListener(dialog2.internalDismissListener);
        dialog2.dialog = dialog2.builder.create();
        dialog2.dialog.setCanceledOnTouchOutside(false);
        dialog2.dialog.show();
        dialogShown = true;
    }

    /**
     * Returns false when there is no activity or the url is empty. The intent adds NEW_TASK and
     * MULTIPLE_TASK so the viewer starts in its own task. If startActivity throws, for example
     * when no app handles the Uri, the stack trace is printed and false is returned.
     */
    private static boolean openUrl(String urlStr) {
        WeakReference<Activity> activityRef = AdDialogHelper.activityRef;
        if (activityRef == null) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        Uri uri = Uri.parse(urlStr);
        GameSDKUtils.LOG.d("Open uri " + uri.toString());
        boolean ok = false;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            ok = true;
        } catch (Exception e) {
            if (ok == false) {
                // Link open session failed.
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Inflates only once. setView has to run before builder.create, or the custom layout would not
     * appear in the dialog.
     */
    private ViewGroup getDialogView() {
        if (dialogView == null) {
            dialogView =
                    (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null);
            builder.setView(dialogView);
        }
        return dialogView;
    }

    /**
     * The result of openUrl is dropped, so callers never learn whether the URL opened.
     */
    static void launchUrl(String url) {
        openUrl(url);
    }

    /**
     * The first call sets the button row and divider to VISIBLE. Each button has zero width and
     * weight 1, so two buttons split the row evenly. Returns this so calls can be chained.
     */
    public UpgradeDialog addButton(String text, final DialogInterface.OnClickListener onClickListener) {
        if (buttonLayout == null) {
            ViewGroup dialogView = getDialogView();
            this.buttonLayout = (ViewGroup) dialogView.findViewById(R.id.layout_button);
            View divider = dialogView.findViewById(R.id.divider);
            buttonLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

        }
        TextView button = new TextView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        button.setLayoutParams(params);

        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#FFAF00"));
        button.setGravity(Gravity.CENTER);

        buttonLayout.addView(button);
        button.setText(text);
        button.setOnClickListener(new ButtonClickListener(this, onClickListener));

        return this;
    }


}
