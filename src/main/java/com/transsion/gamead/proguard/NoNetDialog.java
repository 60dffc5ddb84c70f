/*
 * Shows a borderless notice at the top of the screen from the dialog_no_net layout; a tap on its
 * container goes to NoNetDialogClickListener. Each show starts a Timer that runs DialogDismissTask
 * after one second and then every second. dismiss cancels that timer before removing the dialog.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.transsion.gamead.R;

import java.util.Timer;

public final class NoNetDialog extends Dialog {

    public static NoNetDialog sInstance;
    public static boolean sShown = false;
    public Timer timer;

    public NoNetDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameAdLog.debug("GAD_Dialog", "Create no net dialog.");
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window == null) {
            GameAdLog.error("GAD_Dialog", "Dialog window is null, cannot apply custom attributes.");
            setContentView(R.layout.dialog_no_net);
            findViewById(R.id.container).setOnClickListener(new NoNetDialogClickListener(this));
            return;
        }

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.TOP);

        // With no dimming, no focus and no touch modality, the screen behind stays visible,
        // touches outside the dialog reach it, and key input stays with the activity.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.container).setOnClickListener(new NoNetDialogClickListener(this));
    }

    @Override
    public final void show() {
        super.show();
        GameAdLog.debug("GAD_Dialog", "Create not net dialog timer.");
        timer = new Timer();
        // The task runs on the Timer's own thread, not the UI thread, and each show creates a new
        // Timer.
        timer.schedule(new DialogDismissTask(this), 1000, 1000);
    }

    @Override
    public final void dismiss() {
        GameAdLog.debug("GAD_Dialog", "Not net dialog dismiss callback.");
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        View view = window.getDecorView();
        // super.dismiss runs only while the decor view is attached, so dismissing a dialog that
        // was never shown or is already gone just stops the timer.
        if (view != null && view.getParent() != null) {
            GameAdLog.debug("GAD_Dialog", "Call dismiss.");
            super.dismiss();
        }
    }
}
