/*
 * Shows a top, non-focusable dialog over the tracked activity while the device has no usable
 * network, and removes it once the network returns. showIfOffline replaces any earlier dialog with
 * a new one. show starts a timer that polls the network type every second. When the network is
 * usable, the timer dismisses the dialog and sets networkRestored, after which showIfOffline
 * returns early. A tap on the dialog sets the same flag.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.NetworkType;
import com.transsion.gamead.R;
import com.transsion.gamead.proguard.AdLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络不可用时一直弹窗提示，网络恢复时消失。
 */
public class NoNetDialog extends Dialog {
    /**
     * The dialog created by the last offline check, kept so the next check can dismiss it before
     * showing a new one.
     */
    static NoNetDialog currentDialog;
    /**
     * Static and shared with NoNetClickListener and the timer task; once true, showIfOffline
     * returns without checking the network.
     */
    static boolean networkRestored = false;
    /**
     * Per-dialog polling timer, created in show and cancelled and nulled in dismiss.
     */
    Timer timer;

    public NoNetDialog(@NonNull Context context) {
        super(context);
    }

    public static void showIfOffline() {
        WeakReference<Activity> currentActivityRef = ActivityTracker.currentActivityRef;
        if (currentActivityRef == null) {
            return;
        }
        Activity activity = currentActivityRef.get();
        if (activity == null) {
            return;
        }
        if (networkRestored) {
            return;
        }
        // Any network type other than NETWORK_UNKNOWN counts as usable.
        boolean workable = AdUtils.getNetworkType(CoreUtil.getContext()) != NetworkType.NETWORK_UNKNOWN;
        if (!workable) {
            AdLog.debug("GAD_Dialog", "Network is not work,try to show.");
            // An earlier dialog is dismissed first, so repeated resumes while offline do not stack
            // dialogs.
            if (currentDialog != null) {
                AdLog.debug("GAD_Dialog", "Request close no net dialog.");
                currentDialog.dismiss();
                AdLog.debug("GAD_Dialog", "Close no net dialog finish.");
            }
            currentDialog = null;
            currentDialog = new NoNetDialog(activity);
            currentDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.debug("GAD_Dialog", "Create no net dialog.");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0f);
        // Assigning the flags replaces any set before. FLAG_NOT_FOCUSABLE sends key input and
        // outside touches to the activity. With the dim amount at 0, FLAG_DIM_BEHIND leaves the
        // activity undimmed.
        getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        getWindow().setGravity(Gravity.TOP);
        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        // 设置全屏点击按钮
        findViewById(R.id.container).setOnClickListener(new NoNetClickListener(NoNetDialog.this));
    }

    @Override
    public void show() {
        // Polling starts one second after show and repeats every second on the timer's own thread,
        // not the main thread.
        super.show();
        AdLog.debug("GAD_Dialog", "Create not net dialog timer.");
        // 创建一个定时器，每隔一段时间检查网络状态
        timer = new Timer();
        // 设置定时任务，每秒执行一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean workable = AdUtils.getNetworkType(CoreUtil.getContext()) != NetworkType.NETWORK_UNKNOWN;
                if (workable) {
                    // 检查对话框是否已显示，并且关联的 activity 是否存在
                    if (isShowing()) {
                        // The dialog's context is unwrapped once to reach the activity. The dialog
                        // is dismissed only while that activity is neither finishing nor
                        // destroyed. A base context that is not an activity is dismissed without
                        // that check.
                        Context context = ((ContextWrapper) getContext()).getBaseContext();
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                AdLog.debug("GAD_Dialog", "Dismiss while activity is exist.");
                                NoNetDialog.this.dismiss();
                            }
                        } else {
                            AdLog.debug("GAD_Dialog", "Dismiss dialog too.");
                            NoNetDialog.this.dismiss();
                        }
                    }
                    // 网络已恢复，不再弹窗
                    networkRestored = true;
                    // Cancelling from inside the task stops further runs. dismiss may already have
                    // nulled the field, hence the local copy and null check.
                    Timer current = timer;
                    if (current != null) {
                        current.cancel();
                    }
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void dismiss() {
        AdLog.debug("GAD_Dialog", "Not net dialog dismiss callback.");
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        View windowDecorView = window.getDecorView();
        if (windowDecorView == null || windowDecorView.getParent() == null) {
            return;
        }
        AdLog.debug("GAD_Dialog", "Call dismiss.");
        super.dismiss();
    }
}
