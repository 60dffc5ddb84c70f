/*
 * Draggable floating button added as its own window through the WindowManager of the current
 * context. Each touch move drags the window, and a touch that moves less than 9 pixels calls the
 * callback's onClick. A drop or a show starts a 400 ms animator that slides x to the nearer side
 * edge. A chain of listeners then idles the ball: SnapScheduleListener posts a snap after 3 s,
 * snapToEdge shifts it half off screen, and IdleFadeListener posts a fade to 0.3 alpha after
 * IDLE_DELAY. cancelAnimations undoes any stage of that chain, and attachedWindowHashes records
 * which window managers currently hold the view.
 */
package com.transsion.gamead.floatball;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.transsion.gamead.R;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * floatball UI class<br>
 * the ball can be dragged; when released it slides to the nearest side edge,
 * then moves half out of the screen and fades
 */
public class FloatBall extends FrameLayout {

	public static int sharedCounter = 0;
	/**
	 * Hash codes of window managers the view has been added to; show, hide and swapContext check
	 * the current manager's hash so the view is not added twice or removed when absent.
	 */
	private final List<Integer> attachedWindowHashes = new ArrayList<>();
	private final int statusBarHeight;
	private final int ballSize;
	private final int redDotMargin;
	/**
	 * Pending delayed tasks of the idle chain, kept here so cancelAnimations can remove them; null
	 * when none is pending.
	 */
	Runnable snapRunnable;
	Runnable fadeRunnable;
	private FloatBallCallback callback;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Touch point inside the view at ACTION_DOWN, subtracted from raw coordinates so the window's
	 * corner follows the finger without jumping.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	/**
	 * Raw down position, compared with the up position to tell a tap from a drag.
	 */
	private float touchDownRawX;
	private float touchDownRawY;
	private View redDot;
	/**
	 * Orientation captured at ACTION_DOWN and used for the whole gesture.
	 */
	private int orientation;
	private ValueAnimator animator;

	public FloatBall(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, null, 0);
	}

	public FloatBall(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Replaced by swapContext when the ball moves to another context.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = ScreenUtil.getStatusBarHeight(context);
		readScreenSize(context);

		//icon size=50dp
		redDotMargin = getResources().getDimensionPixelSize(R.dimen.dp4);
		ballSize = getResources().getDimensionPixelSize(R.dimen.dp50);

		View root = LayoutInflater.from(context).inflate(R.layout.view_float_ball, this, false);
		addView(root);
		bindViews(root);
	}

	private void readScreenSize(@NonNull Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void bindViews(View root) {
		View icon = root.findViewById(R.id.icon);
		redDot = root.findViewById(R.id.red_point);
	}

	public void setOnFloatBallClickListener(FloatBallCallback callback) {
		this.callback = callback;
	}

	/**
	 * bind floatball ui and touch event handler to new context
	 *
	 * @return true if the view was removed from the previous window, false if the previous
	 * activity is finishing or destroyed, null if the ball was not attached there
	 */
	public Boolean swapContext(Context newContext) {
		Boolean removed = null;
		Context floatBallContext = this.getContext();

		// Single-pass loop so break can skip removal when the base context is not an Activity,
		// while the context swap below still runs.
		do {
			if (windowManager != null && attachedWindowHashes.contains(windowManager.hashCode())) {
				cancelAnimations();
				// The view's context must be a MutableContextWrapper, as it is cast without a
				// check here and below.
				Context activityContext = ((MutableContextWrapper) floatBallContext).getBaseContext();
				if (!(activityContext instanceof Activity)) {
					break;
				}

				Activity activity = (Activity) activityContext;
				// A finishing or destroyed activity's window is left alone; its hash stays in the
				// list and false is returned.
				if (activity.isFinishing() || activity.isDestroyed()) {
					removed = false;
				} else {
					attachedWindowHashes.remove(Integer.valueOf(windowManager.hashCode()));
					windowManager.removeView(this);
					removed = true;
				}
			}
		} while (false);

		((MutableContextWrapper) floatBallContext).setBaseContext(newContext);
		// Later show and hide calls use the new context's window manager, whose hash is absent
		// until show adds it.
		windowManager = (WindowManager) newContext.getSystemService(Context.WINDOW_SERVICE);

		return removed;
	}

	/**
	 * places the red point on the side of the ball facing the screen center
	 */
	public void setRedPoint(boolean on) {
		if (redDot == null) {
			return;
		}

		if (on) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) redDot.getLayoutParams();
			// Puts the dot on the inner side: at the top end when the ball is on the left, at the
			// top start on the right. Needs layoutParams, so show must have run first.
			int xSide = getEdgeSide(layoutParams.x);
			if (xSide == LEFT_EDGE) {
				lp.gravity = Gravity.END | Gravity.TOP;
				lp.setMarginEnd(redDotMargin);
			} else {
				lp.gravity = Gravity.START | Gravity.TOP;
				lp.setMarginStart(redDotMargin);
			}

			redDot.setLayoutParams(lp);
		}

		redDot.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	/**
	 * the position give the left and top bounds
	 * when input position is null, use the right edge at vertical center
	 * position: the topLeft fraction base on screensize which 0.0 at left and 1.0 at right
	 */
	public void show(float[] position) {
		// Returns early when the current manager already holds the view, so repeated calls don't
		// add it twice.
		if (windowManager != null && attachedWindowHashes.contains(windowManager.hashCode())) {
			return;
		}

		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		);

		layoutParams.width = ballSize;
		layoutParams.height = ballSize;
		layoutParams.format = PixelFormat.RGBA_8888;

		// position according to screen
		Context context = getContext();
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Fractions scale by the current screen size, e.g. {0.5, 0.25} on 1080x2340 gives x=540,
		// y=585; any array not of length 2 falls back to the right edge.
		if (position != null && position.length == 2) {
			layoutParams.x = (int) (position[0] * screenWidth);
			layoutParams.y = (int) (position[1] * screenHeight);
		} else {
			layoutParams.x = screenWidth;
			layoutParams.y = (screenHeight - statusBarHeight)
					/ 2 - getHeight() / 2;
		}

		// The hash is recorded before addView, so hide and swapContext treat the view as attached.
		attachedWindowHashes.add(windowManager.hashCode());
		windowManager.addView(this, layoutParams);

		if (callback != null) {
			callback.onShow();
		}

		// Animating from the current spot snaps the ball to the nearer side edge and starts the
		// idle chain.
		animateToEdge(layoutParams.x, layoutParams.y);  // to adopt position
	}

	/**
	 * return position fraction and red point state
	 */
	public FloatBallState getLayoutInfo() {
		// Converts pixels back to fractions of the last read screen size, e.g. x=540 on width 1080
		// gives 0.5, the form show accepts.
		float left = 1.0f * layoutParams.x / screenWidth;
		float top = 1.0f * layoutParams.y / screenHeight;
		float[] position = new float[]{left, top};
		int redDotVisibility = redDot == null ? View.GONE : redDot.getVisibility();
		return new FloatBallState(position, redDotVisibility == View.VISIBLE);
	}

	/**
	 * if the ball has been attached, hide it
	 * return position fraction and red point state
	 */
	public FloatBallState hide() {
		// Removes only when the current manager holds the view; either way it returns layout info,
		// which needs show to have run once.
		if (attachedWindowHashes.contains(windowManager.hashCode())) {
			if (animator != null && animator.isRunning()) {
				animator.cancel();
			}

			cancelAnimations();
			if (callback != null) {
				callback.onHide();
			}
			attachedWindowHashes.remove(Integer.valueOf(windowManager.hashCode()));
			windowManager.removeView(this);
		}

		return getLayoutInfo();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchOffsetX = ev.getX();
				touchOffsetY = ev.getY();
				touchDownRawX = ev.getRawX();
				touchDownRawY = ev.getRawY();
				orientation = getResources().getConfiguration().orientation;

				// Touching stops any slide, snap or fade and restores full alpha and zero
				// translation before the drag starts.
				cancelAnimations();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float rawX = ev.getRawX();
				float rawY = ev.getRawY();

				int finalX, finalY;
				// In portrait only y is shifted by statusBarHeight; otherwise both axes are.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					finalX = (int) (rawX - touchOffsetX);
					finalY = (int) (rawY - touchOffsetY - statusBarHeight);
				} else {
					finalX = (int) (rawX - touchOffsetX - statusBarHeight);
					finalY = (int) (rawY - touchOffsetY - statusBarHeight);
				}

				layoutParams.x = finalX;
				layoutParams.y = finalY;
				windowManager.updateViewLayout(this, layoutParams);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				float rawX = ev.getRawX();
				float rawY = ev.getRawY();

				// Movement under 9 raw pixels on both axes counts as a tap, e.g. a 5 px drift
				// calls onClick and no edge animation starts.
				if (Math.abs(rawX - touchDownRawX) < 9 && Math.abs(rawY - touchDownRawY) < 9) {
					if (callback != null) {
						callback.onClick(getContext());
					}
				} else {
					int finalX, finalY;
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						finalX = (int) rawX;
						finalY = (int) (rawY - touchOffsetY - statusBarHeight);
					} else {
						finalX = (int) (rawX - touchOffsetX - statusBarHeight);
						finalY = (int) (rawY - touchOffsetY - statusBarHeight);
					}

					// when drop in screen
					animateToEdge(finalX - layoutParams.width / 2f, finalY);
				}
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	static final int LEFT_EDGE = 1;
	static final int RIGHT_EDGE = 0;

	private void cancelAnimations() {
		if (animator != null) {
			// Cancelling a running animator fires SnapScheduleListener.onAnimationEnd, which posts
			// a new snap task; removing snapRunnable after this drops that task too.
			animator.cancel();
		}

		if (snapRunnable != null) {
			removeCallbacks(snapRunnable);
			snapRunnable = null;
		}

		if (fadeRunnable != null) {
			removeCallbacks(fadeRunnable);
			fadeRunnable = null;
		}

		// Clearing the listener before cancel keeps IdleFadeListener and FadeDoneListener from
		// running for the cancelled animation.
		ViewCompat.animate(this).setListener(null).cancel();
		// Undoes the half-out translation and the fade so the ball is fully visible in its window.
		if (getAlpha() != 1f) setAlpha(1f);
		if (getTranslationX() != 0) setTranslationX(0);
	}

	/**
	 * A point exactly at the middle counts as left, e.g. 540 on a 1080 wide screen gives
	 * LEFT_EDGE.
	 */
	private int getEdgeSide(float x) {
		return (x <= screenWidth / 2f) ? LEFT_EDGE : RIGHT_EDGE;
	}

	private void animateToEdge(float startX, final float startY) {
		// Reapplies a visible dot's side from the window's current x.
		if (redDot != null && redDot.getVisibility() == View.VISIBLE) {
			setRedPoint(true);
		}

		animator = new ValueAnimator();
		animator.setDuration(400L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float x = (float) animation.getAnimatedValue();
				// Updates move the window only while the animator field refers to a running
				// animator, so a cancelled one stops moving it.
				if (animator != null && animator.isRunning()) {
					moveTo(FloatBall.this, (int) x, (int) startY);
				}
			}
		});
		animator.addListener(new SnapScheduleListener(this));
		animator.setValues();

		// left cross center
		if (getEdgeSide(startX) == LEFT_EDGE) {
			animator.setFloatValues(startX, 0);
		} else {
			animator.setFloatValues(startX, screenWidth);
		}

		animator.start();
	}

	/**
	 * Writes into the shared layout params and pushes them to the window; each animator update
	 * calls this.
	 */
	static void moveTo(FloatBall ball, int x, int y) {
		ball.layoutParams.x = x;
		ball.layoutParams.y = y;
		ball.windowManager.updateViewLayout(ball, ball.layoutParams);
	}

	public void setState(int state) {
	}

	/**
	 * Translates the view by half its width past its edge, e.g. a 150 px ball on the left moves by
	 * -75, leaving half on screen; the window position is unchanged.
	 */
	static void snapToEdge(FloatBall ball) {
		float endX;
		if (ball.getEdgeSide(ball.layoutParams.x) == FloatBall.LEFT_EDGE) {
			endX = -ball.getWidth() / 2f;
		} else {
			endX = ball.getWidth() / 2f;
		}

		ViewCompat.animate(ball).
				translationX(endX).setDuration(300)
				.setListener(new IdleFadeListener(ball)).start();
	}

	/**
	 * Milliseconds between the end of the half-out snap and the start of the fade.
	 */
	static final long IDLE_DELAY = 2000;

	/**
	 * Implemented by BallListenerBridge; onShow runs after the view is added, onHide before it is
	 * removed, onClick on a tap.
	 */
	public interface FloatBallCallback {

		void onShow();

		void onHide();

		void onClick(Context context);
	}
}
