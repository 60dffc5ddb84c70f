/*
 * Handles the back-intercept dialog's continue button by dismissing the dialog and reporting a
 * continue event with the intercept's activity id.
 */
package com.transsion.gamead.view;

import android.view.View;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.proguard.BackInterceptManager;

class ContinueClickListener implements View.OnClickListener {
    final InterceptDialog dialogHolder;
    final BackInterceptManager.InterceptInfo interceptInfo;

    ContinueClickListener(InterceptDialog dialog, BackInterceptManager.InterceptInfo info) {
        this.dialogHolder = dialog;
        this.interceptInfo = info;
    }

    @Override
    public void onClick(View v) {
        // 继续按钮：关闭对话框
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
            // 埋点上报——继续按钮点击
            AdUtils.trackEvent("back_intercept", "continue", null, interceptInfo.activityId);
        }
    }
}
