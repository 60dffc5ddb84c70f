/*
 * Trash bin view whose background shows an intersect flag. setIntersect switches to the red
 * background with a 100 ms vibration when the flag turns true and back to the normal background
 * when it turns false, and it ignores calls that repeat the current value.
 */
package com.transsion.gamead.proguard;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.transsion.gamead.R;

public final class TrashBinView extends FrameLayout {

    /**
     * Field initializers run after the FrameLayout constructor, so getResources is already usable
     * here; the sizes are resolved once per view.
     */
    public final int dp20Size = getResources().getDimensionPixelSize(R.dimen.dp20);
    public final int dp60Size = getResources().getDimensionPixelSize(R.dimen.dp60);

    public final WindowManager windowManager;
    public boolean intersect;
    /**
     * Read by setIntersect to decide whether to push a layout update to windowManager.
     */
    public boolean visible;

    public TrashBinView(Context context) {
        super(context, null, 0);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        addView(LayoutInflater.from(context).inflate(R.layout.view_trash_bin, this, false));
    }

    public void setIntersect(boolean intersect) {
        // Returning early on an unchanged value keeps the vibration to one pulse per change of
        // state.
        if (this.intersect == intersect) {
            return;
        }
        this.intersect = intersect;
        if (intersect) {
            setBackgroundResource(R.drawable.shape_trash_bin_bg_red);
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        } else {
            setBackgroundResource(R.drawable.shape_trash_bin_bg);
        }
        // updateViewLayout rejects a view that windowManager does not manage, so it runs only while
        // this view is shown.
        if (visible) windowManager.updateViewLayout(this, getLayoutParams());
    }

    public boolean getIntersect() {
        return intersect;
    }
}
