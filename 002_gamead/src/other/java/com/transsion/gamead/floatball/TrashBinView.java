/*
 * A trash-bin target shown in its own window at the bottom centre of the screen, offset 20 dp up
 * in landscape and 60 dp in portrait. The shown flag keeps it from being added or removed twice.
 * setIntersect switches to a red background and vibrates for 100 ms only when the state turns on;
 * it resets the background when the state turns off.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.R;

public class TrashBinView extends FrameLayout {
    private final WindowManager windowManager;
    /**
     * With BOTTOM gravity, params.y is the distance up from the bottom edge.
     */
    private final int landscapeOffset = getResources().getDimensionPixelSize(R.dimen.dp20);
    private final int portraitOffset = getResources().getDimensionPixelSize(R.dimen.dp60);
    private boolean shown;
    private boolean intersecting;

    public TrashBinView(@NonNull Context context) {
        this(context, null);
    }

    public TrashBinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrashBinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.view_trash_bin, this, false);
        addView(view);
    }

    public void show() {
        if (shown) return;
        shown = true;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 40);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.y = landscapeOffset;
        } else {
            params.y = portraitOffset;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(this, params);
    }

    public void dismiss() {
        if (shown) {
            windowManager.removeView(this);
            shown = false;
            // Resets the state so the next show starts with the normal background and the next
            // overlap vibrates again.
            setIntersect(false);
        }
    }

    public void setIntersect(boolean intersect) {
        // The early return means a repeated call with the same value does nothing, so vibration
        // happens once per off-to-on change rather than on every move.
        if (intersecting == intersect) return;
        intersecting = intersect;
        if (intersect) {
            setBackgroundResource(R.drawable.shape_trash_bin_bg_red);
            // 震动
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(100);
        } else {
            setBackgroundResource(R.drawable.shape_trash_bin_bg);
        }
        // After addView the view's layout params are the WindowManager params, and the update is
        // only pushed while the window is added.
        if (shown) windowManager.updateViewLayout(this, getLayoutParams());
    }

    public boolean getIntersect() {
        return intersecting;
    }
}
