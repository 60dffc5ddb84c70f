/*
 * Small window anchored at the bottom center of the screen that shows and hides on its own, apart
 * from the ball. The attached flag guards adding and removing, so repeated show or hide calls do
 * nothing. setIntersect swaps the background between plain and red, vibrating only when it changes
 * into red.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.R;

/**
 * trash bin window shown at the bottom center of the screen;
 * turns red and vibrates when the ball intersects it
 */
public class TrashBinView extends FrameLayout {

	private boolean intersecting;
	private final WindowManager windowManager;
	private final int landscapeBottomMargin = getResources().getDimensionPixelSize(R.dimen.dp20);
	private final int portraitBottomMargin = getResources().getDimensionPixelSize(R.dimen.dp60);
	/**
	 * True between show and hide; also decides whether setIntersect refreshes the window.
	 */
	private boolean attached;

	public TrashBinView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, null, 0);
	}

	public TrashBinView(@NonNull Context context, @Nullable AttributeSet attrs,
						int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		addView(LayoutInflater.from(context).inflate(
				R.layout.view_trash_bin, this, false));
	}

	/**
	 * adds the trash bin window if it is not shown yet
	 */
	public void show() {
		if (attached) {
			return;
		}
		attached = true;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// distance from the bottom edge
		if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			// With bottom gravity, y is measured up from the bottom edge, using a separate margin
			// for each orientation.
			params.y = landscapeBottomMargin;
		} else {
			params.y = portraitBottomMargin;
		}

		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		windowManager.addView(this, params);
	}

	public void hide() {
		if (attached) {
			windowManager.removeView(this);
			attached = false;
			// Resetting the highlight means the next show starts with the plain background.
			setIntersect(false);
		}
	}

	public void setIntersect(boolean on) {
		// Repeated calls with the same value do nothing, so the 100 ms vibration fires once each
		// time the red state is entered.
		if (intersecting == on) {
			return;
		}
		intersecting = on;
		int id;
		if (on) {
			id = R.drawable.shape_trash_bin_bg_red;
			Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(100);
			}
		} else {
			id = R.drawable.shape_trash_bin_bg;
		}

		setBackgroundResource(id);
		// The change is pushed only while the window exists; otherwise the new background appears
		// at the next show.
		if (attached) windowManager.updateViewLayout(this, this.getLayoutParams());
	}

	public boolean getIntersect() {
		return intersecting;
	}
}
