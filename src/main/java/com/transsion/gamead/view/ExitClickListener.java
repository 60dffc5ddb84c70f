/*
 * Handles the back-intercept dialog's exit button: it dismisses the dialog, finishes the host
 * activity and reports an exit event.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.view.View;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.proguard.BackInterceptManager;

class ExitClickListener implements View.OnClickListener {
    final InterceptDialog dialogHolder;
    final Activity activity;
    final BackInterceptManager.InterceptInfo interceptInfo;

    ExitClickListener(InterceptDialog dialog, Activity activity, BackInterceptManager.InterceptInfo info) {
        this.dialogHolder = dialog;
        this.activity = activity;
        this.interceptInfo = info;
    }

    @Override
    public void onClick(View v) {
        // 退出按钮：关闭对话框并结束当前 Activity
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
            activity.finish();
            // 埋点上报——退出按钮点击
            AdUtils.trackEvent("back_intercept", "exit", null, interceptInfo.activityId);
        }
    }
}
