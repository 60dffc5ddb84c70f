/*
 * Shows a one-time upgrade prompt over the tracked activity. configure stores the URL, version and
 * force flag in static fields. showUpgradeDialog returns early until a URL is set or after a
 * prompt has been shown. Otherwise it builds a dialog from the base layout with a message and an
 * Upgrade button, plus a Cancel button when the upgrade is not forced, and shows it. Upgrade opens
 * the URL with an ACTION_VIEW intent from the tracked activity.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleEventObserver;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.WeakReference;

/**
 * 升级提示弹窗
 */
public class UpgradeDialog {

    //升级弹窗是否展示过
    private static boolean upgradeShown = false;
    private final Context context;
    /**
     * Clears the observer field and forwards to extraDismissListener; it is installed on the
     * builder just before create.
     */
    private final DialogInterface.OnDismissListener dismissListener;
    private final AlertDialog.Builder builder;
    private ViewGroup contentView;
    private ViewGroup buttonLayout;
    private TextView contentText;
    /**
     * Set when the dialog is created; a second build on the same instance takes the throwing
     * branch.
     */
    private boolean built;
    private LifecycleEventObserver lifecycleObserver;
    AlertDialog dialog;
    /**
     * These statics are shared by every prompt and are written only through configure.
     */
    private static String upgradeUrl;
    private static String newVersion;
    private static boolean forceUpgrade;
    private DialogInterface.OnDismissListener extraDismissListener;

    public UpgradeDialog(Activity activity) {
        this.context = activity;
        this.builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Pay);
        this.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (lifecycleObserver != null) {
                    lifecycleObserver = null;
                }
                if (extraDismissListener != null) {
                    extraDismissListener.onDismiss(dialog);
                }
            }
        };
    }

    /**
     * Only stores values and shows nothing; showUpgradeDialog reads them when it next runs.
     */
    public static void configure(String url, String newVersion, boolean forceUpgrade) {
        UpgradeDialog.upgradeUrl = url;
        UpgradeDialog.forceUpgrade = forceUpgrade;
        UpgradeDialog.newVersion = newVersion;
    }

    public static void showUpgradeDialog() {
        WeakReference<Activity> currentActivityRef = ActivityTracker.currentActivityRef;
        if (currentActivityRef == null) {
            return;
        }
        Activity activity = currentActivityRef.get();
        if (activity == null) {
            return;
        }
        // This static flag is set only after show, so once one prompt has appeared, later calls
        // return here.
        if (upgradeShown) {
            return;
        }
        if (TextUtils.isEmpty(upgradeUrl)) {
            return;
        }
        UpgradeDialog upgradeDialog = new UpgradeDialog(activity);

        // Builder settings take effect at create, so the key listener has to be set before the
        // dialog is built below.
        upgradeDialog.builder.setOnKeyListener(new BackKeyListener(upgradeDialog));
        //弹窗内容
        String msg = "New version " + UpgradeDialog.newVersion + " is found.";
        // A new instance always has contentText null, so this lookup inflates the base layout and
        // sets it as the builder's view.
        if (upgradeDialog.contentText == null) {
            ViewGroup contentView = upgradeDialog.ensureContentView();
            upgradeDialog.contentText = contentView.findViewById(R.id.content);
        }
        upgradeDialog.contentText.setText(msg);
        //弹窗按钮内容
        upgradeDialog = upgradeDialog.addButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the upgrade is forced, the click does not dismiss, so the prompt stays up
                // after the link is opened.
                if (!forceUpgrade) {
                    dialog.dismiss();
                }
                //打开升级链接
                onUpgradeClicked(upgradeUrl);
                // The force flag is reported as a string, for example "true".
                AdUtils.trackEvent("UpgradeDialog","click","upgrade",""+forceUpgrade);
            }
        });

        //非强制升级
        if (!forceUpgrade) {
            upgradeDialog.addButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AdUtils.trackEvent("UpgradeDialog","click","cancel",""+forceUpgrade);

                }
            });
        }
        upgradeDialog.extraDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        };
        AdLog.debug("GAD_Info", "Show upgrade dialog , the version = " + newVersion +",is force upgrade ="+forceUpgrade
        + ", url = " + upgradeUrl);
        //弹窗待构造
        if (!upgradeDialog.built) {
            upgradeDialog.built = true;
            upgradeDialog.builder.setOnDismissListener(upgradeDialog.dismissListener);
            AlertDialog dialog = upgradeDialog.builder.create();
            upgradeDialog.dialog = dialog;
            // Applied to the created dialog, so outside touches do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            upgradeShown = true;
            return;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * 通过 ACTION_VIEW 打开链接
     */
    private static boolean openUri(String url) {
        // Returns false without opening anything when no activity is tracked, the activity was
        // collected, or the URL is empty. A failing startActivity, such as when no app handles the
        // URI, is printed and also returns false.
        WeakReference<Activity> currentActivityRef = ActivityTracker.currentActivityRef;
        if (currentActivityRef == null) {
            return false;
        }
        Activity activity = currentActivityRef.get();
        if (activity == null) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        GameSDKUtils.LOG.d("Open uri ".concat(uri.toString()));
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // NEW_TASK together with MULTIPLE_TASK starts the target in a new task each time
            // rather than bringing an existing one forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Inflates the base layout once and sets it as the builder's view. Later calls return the same
     * view, so the text and the buttons land in one layout.
     */
    private ViewGroup ensureContentView() {
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.dialog_base_layout, null);
            builder.setView(contentView);
        }
        return contentView;
    }

    static void onUpgradeClicked(String url) {
        openUri(url);
    }

    /**
     * The first call finds the button row and divider in the base layout and makes them visible.
     * Each call then appends an equal-weight text button, so two buttons split the row in half.
     * Returns this so calls can be chained.
     */
    public UpgradeDialog addButton(String text, DialogInterface.OnClickListener listener) {
        if (buttonLayout == null) {
            ViewGroup contentView = ensureContentView();
            buttonLayout = contentView.findViewById(R.id.layout_button);
            View divider = contentView.findViewById(R.id.divider);
            buttonLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#FFAF00"));
        textView.setGravity(Gravity.CENTER);
        buttonLayout.addView(textView);
        textView.setText(text);
        // ButtonClickListener passes this holder's dialog field, which is null until
        // showUpgradeDialog creates the dialog.
        textView.setOnClickListener(new ButtonClickListener(this, listener));
        return this;
    }
}
