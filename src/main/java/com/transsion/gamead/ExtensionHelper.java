/*
 * Decides whether a back press is taken over by the intercept dialog. It returns false for a null
 * activity, when the config forbids interception, or when the manager has no intercept info. Only
 * otherwise does it show InterceptDialog with that info and return true.
 */
package com.transsion.gamead;

import android.app.Activity;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.BackInterceptManager;
import com.transsion.gamead.proguard.BackInterceptProvider;
import com.transsion.gamead.view.InterceptDialog;

/**
 * 返回键拦截助手类
 */
public class ExtensionHelper {
    /**
     * 拦截返回事件，满足条件时显示拦截弹窗
     *
     * @param activity 当前activity
     * @return <code>true</code>显示了拦截弹窗，<code>false</code>没有显示拦截弹窗
     */
    public static boolean onBackPressedIntercept(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!AdConfigHelper.backCanBeIntercepted()) {
            return false;
        }

        BackInterceptManager.InterceptInfo info = BackInterceptProvider.getManager().getInfo();
        if (info == null) {
            return false;
        }

        InterceptDialog.show(activity, info);
        return true;
    }
}
