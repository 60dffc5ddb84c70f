/*
 * Shows an untitled, top-aligned banner dialog on the activity held by AdDialogHelper while the
 * network type is NETWORK_UNKNOWN. showIfNoNet replaces any earlier banner with a new one. show
 * starts a timer that checks once a second and dismisses the banner when a network comes back.
 * Both a user tap and a restored network set the static noNetDismissed flag, and after that
 * showIfNoNet returns without doing anything.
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

import androidx.annotation.NonNull;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.Utils$NetworkType;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class NoNetDialog extends Dialog {

    public NoNetDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Process-wide latch that this class sets but never clears.
     */
    static boolean noNetDismissed = false;

    /**
     * Only the newest banner is tracked. Each new banner dismisses the one before it.
     */
    static NoNetDialog currentDialog;
    /**
     * Returns quietly when no activity is registered, the weak reference has been cleared, or the
     * banner was dismissed earlier.
     */
    public static void showIfNoNet() {
        WeakReference<Activity> activityRef = AdDialogHelper.activityRef;
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (noNetDismissed) {
            return;
        }
        Utils$NetworkType netType = GameAdUtils.getNetworkType(CoreUtil.getContext());
        if (netType == Utils$NetworkType.NETWORK_UNKNOWN) {
            // Dismissing the earlier banner first means repeated calls while offline leave only
            // one banner visible.
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = null;
            currentDialog = new NoNetDialog(activity);
            currentDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.TOP);

        setContentView(R.layout.dialog_no_net);
        // Taps outside do not close the banner, so the container's click listener is the user's
        // way to close it.
        this.setCanceledOnTouchOutside(false);
        View container = findViewById(R.id.container);
        container.setOnClickListener(new NoNetClickListener(this));
    }

    Timer timer;

    @Override
    public void show() {
        super.show();
        timer = new Timer();
        // The first check runs after 1000 ms and then every 1000 ms, on the Timer's own thread.
        // When a network is back and the banner is showing, it is dismissed only if its host
        // activity is neither finishing nor destroyed. A context that does not wrap an Activity is
        // dismissed directly. The latch is set in every case.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Utils$NetworkType netType = GameAdUtils.getNetworkType(CoreUtil.getContext());
                if (netType != Utils$NetworkType.NETWORK_UNKNOWN) {
                    if (NoNetDialog.this.isShowing()) {
                        Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
                        if (baseContext instanceof Activity) {
                            Activity activity = (Activity) baseContext;
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                NoNetDialog.this.dismiss();
                            }
                        } else {
                            NoNetDialog.this.dismiss();
                        }
                    }
                    noNetDismissed = true;
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer !=null) {
            timer.cancel();
            timer = null;
        }
    }
}
