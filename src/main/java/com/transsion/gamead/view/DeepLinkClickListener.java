/*
 * Handles a click on the back-intercept banner. It dismisses the dialog, then opens the
 * intercept's deep link through DeepLinkUtil from the given activity and reports a click event.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.proguard.BackInterceptManager;

class DeepLinkClickListener implements View.OnClickListener {
    final InterceptDialog dialogHolder ;
    final BackInterceptManager.InterceptInfo interceptInfo;
    final Activity activity;

    DeepLinkClickListener(InterceptDialog dialog, BackInterceptManager.InterceptInfo info, Activity activity) {
        this.dialogHolder = dialog;
        this.interceptInfo = info;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击图片：关闭对话框并按深度链接跳转
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        // The link step does not depend on the dialog being set. An empty or null deep link only
        // dismisses the dialog and reports nothing.
        if (!TextUtils.isEmpty(interceptInfo.deepLink)) {
            DeepLinkUtil.goByUrl(interceptInfo.deepLink, activity);
            // 埋点上报——视图点击
            AdUtils.trackEvent("back_intercept", "click", null, interceptInfo.activityId);
        }
    }
}
