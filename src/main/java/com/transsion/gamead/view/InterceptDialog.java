/*
 * Builds and shows the back-intercept dialog. The constructor inflates the dialog layout and finds
 * the banner and the two buttons. show loads the intercept's image into the banner with Glide and
 * attaches the continue, exit and deep-link listeners. It then creates a non-cancelable
 * AlertDialog around the root view, shows it and reports a show event with the activity id.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.proguard.BackInterceptManager;

/**
 * Holds the views of the back-intercept dialog. The listeners read dialog only at click time, so
 * they can be attached before show assigns it.
 */
public class InterceptDialog {

    public final ImageView bannerView;
    public final View rootView;
    public final View continueButton;
    public final View exitButton;
    /**
     * Package-private so the click listeners can dismiss it; it stays null until show creates the
     * dialog.
     */
    AlertDialog dialog;

    public InterceptDialog(Context context) {
        // Inflated without a parent; the layout is attached only when it is set as the dialog's
        // view.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_intercept, null);
        bannerView = rootView.findViewById(R.id.back_intercept_banner);
        continueButton = rootView.findViewById(R.id.continue_btn);
        exitButton = rootView.findViewById(R.id.exit_btn);
    }

    // 创建自定义对话框
    // 展示动态弹窗，scheme uri, activitId
    public static void show(@NonNull Activity activity, BackInterceptManager.InterceptInfo info) {
        InterceptDialog dialogHolder = new InterceptDialog(activity);
        // 加载图片
        Glide.with((Context) activity).load(info.imageUrl).centerCrop().into(dialogHolder.bannerView);

        // 设置继续按钮的点击事件
        dialogHolder.continueButton.setOnClickListener(new ContinueClickListener(dialogHolder, info));

        // 设置退出按钮的点击事件
        dialogHolder.exitButton.setOnClickListener(new ExitClickListener(dialogHolder, activity, info));

        // 设置图片视图的点击事件
        dialogHolder.bannerView.setOnClickListener(new DeepLinkClickListener(dialogHolder, info, activity));

        // setCancelable(false) keeps back and outside touches from closing the dialog, so the user
        // closes it through the button and banner listeners.
        dialogHolder.dialog = new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert_BI)
                .setCancelable(false)
                .setView(dialogHolder.rootView)
                .create();
        // 显示对话框
        dialogHolder.dialog.show();

        AdUtils.trackEvent("back_intercept", "show", null, info.activityId);
    }
}
