/*
 * Floating ball overlay that adds itself to a WindowManager window and can be dragged, tapped and
 * snapped to a screen edge. attachedHashes records which window manager currently holds the view.
 * show and detach use it to add or remove the view at most once, and switchContext uses it to move
 * the view to a new base context. Dragging updates the window position live. Releasing the ball
 * either counts as a tap or animates it to the nearest left or right edge, and
 * BallAnimatorListener then schedules the auto-hide task.
 */
package com.transsion.gamead.proguard;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.transsion.gamead.R;
import com.transsion.gamead.floatball.FloatBallView;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;

public final class DraggableFloatBall extends FrameLayout {

    /**
     * Length in milliseconds of the snap-to-edge animation.
     */
    private static final int SCROLL_DURATION = 400;

    static final float MAX_ALPHA = 1f;
    public static int instanceCount = 0;
    public final View redPoint;
    public final int ballSize;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public float downX, downY;
    public float touchRawX, touchRawY;
    public final int redPointMargin;
    public final int statusBarHeight;
    public int screenWidth;
    public int screenHeight;
    /**
     * Hash codes of the window managers the view is currently added to. Each addView and
     * removeView keeps this list in step, and show, detach and switchContext consult it.
     */
    public final ArrayList<Integer> attachedHashes = new ArrayList<>();
    public ValueAnimator moveAnimator;
    public FadeRunnable pendingTask;// Countdown task
    public FloatingSlideRunnable autoHideTask;// Hide task
    public FloatBallListener2 listener;
    /**
     * Captured on ACTION_DOWN so that one whole gesture uses the same offset formula.
     */
    public int orientation;

    /**
     * The context must be a MutableContextWrapper, because switchContext casts getContext() to
     * that class. Screen size read here is refreshed in show.
     */
    public DraggableFloatBall(Context context) {
        super(context, null, 0);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        statusBarHeight = ScreenUtil.getStatusBarHeight(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels ;
        screenHeight = dm.heightPixels ;

        redPointMargin = getResources().getDimensionPixelSize(R.dimen.dp4);
        ballSize = getResources().getDimensionPixelSize(R.dimen.dp50);

        View root = LayoutInflater.from(context).inflate(R.layout.view_float_ball, this, false);
        addView(root);
        root.findViewById(R.id.icon);
        redPoint = root.findViewById(R.id.red_point);

    }

    public void setOnFloatBallClickListener(FloatBallListener2 listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the view is not attached or its base context is not an Activity. Returns
     * false when the attached activity is finishing or destroyed, and the view is then not
     * removed. Returns true after removing the view from a live activity's window, so the caller
     * can call show again. In every case the base context is swapped and windowManager is fetched
     * again from the new context.
     */
    public Boolean switchContext(Context context) {
        Boolean needBack = null;

        Context currentContext = this.getContext();
        if (windowManager != null && attachedHashes.contains(windowManager.hashCode())) {
            cancelPending();
            Context baseContext = ((MutableContextWrapper) currentContext).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    // The attached activity is gone, so the caller does not need to bring the ball back.
                    needBack = false;
                } else {
                    needBack = true;
                    attachedHashes.remove(Integer.valueOf(windowManager.hashCode()));
                    windowManager.removeView(this);
                }
            }
        }

        ((MutableContextWrapper) currentContext).setBaseContext(context);
        // Reset windowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return needBack;
    }

    public void setRedPoint(boolean isShow) {
        if (redPoint == null) {
            return;
        }

        if (isShow) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) redPoint.getLayoutParams();
            // The red dot goes on the side facing the screen centre. On a 1080-pixel-wide screen,
            // x=0 puts it at top|end and x=1080 puts it at top|start.
            if (layoutParams.x <= screenWidth / 2.0f) {
                params.gravity = Gravity.TOP | Gravity.END;
                params.setMarginEnd(redPointMargin);
            } else {
                params.gravity = Gravity.TOP | Gravity.START;
                params.setMarginStart(redPointMargin);
            }
            redPoint.setLayoutParams(params);
        }
        // Hiding changes only visibility, and the last gravity and margins are kept.
        redPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setState(@FloatBallView.State int state) {
    }

    /**
     * The animator is cancelled before autoHideTask is removed. Cancelling fires onAnimationEnd,
     * which posts a new auto-hide task, and the removal right after clears it. Alpha and
     * translation are then reset so that a faded or slid-out ball shows fully in place.
     */
    public void cancelPending() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }

        if (autoHideTask != null) {
            this.removeCallbacks(autoHideTask);
            autoHideTask = null;
        }
        if (pendingTask != null) {
            this.removeCallbacks(pendingTask);
            pendingTask = null;
        }

        // The listener is cleared before cancelling so that the cancelled view-property animation
        // does not call back.
        ViewCompat.animate(this).setListener(null).cancel();
        if (this.getAlpha() != MAX_ALPHA) {
            this.setAlpha(MAX_ALPHA);
        }
        if (this.getTranslationX() != 0) {
            this.setTranslationX(0);
        }
    }

    public void show(float[] layout) {
        // Calling show again while the view is attached to the current window manager does
        // nothing.
        if (windowManager != null && attachedHashes.contains(windowManager.hashCode())) {
            return;
        }

        layoutParams = new WindowManager.LayoutParams(99, 40);
        layoutParams.width = ballSize;
        layoutParams.height = ballSize;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // layout holds fractions of the screen size, as returned by getLayoutInfo. For example,
        // [0.0, 0.5] on a 1080×2400 screen gives x=0 and y=1200. Without layout, x is the right
        // edge and y is centred below the status bar: with a height of 2400 and a status bar of 80
        // it is 1160 minus half the view height.
        if (layout != null && layout.length == 2) {
            layoutParams.x = (int) (layout[0] * screenWidth);
            layoutParams.y = (int) (layout[1] * screenHeight);
        } else {
            layoutParams.x = screenWidth;
            layoutParams.y = (screenHeight - statusBarHeight) / 2 - getHeight() / 2;
        }
        // The hash is recorded so that later show, detach and switchContext calls see the view as
        // attached.
        attachedHashes.add(windowManager.hashCode());
        windowManager.addView(this, this.layoutParams);

        if (listener != null) {
            listener.onBallShown();
        }

        // The ball snaps to an edge as soon as it is shown, so even a restored position ends on
        // the left or right border.
        animateToEdge(layoutParams.x, layoutParams.y);
    }

    /**
     * This is the inverse of the mapping in show: x=540 on a 1080-pixel-wide screen gives 0.5. It
     * needs show to have run once so that layoutParams is set.
     */
    public ValuesHolder getLayoutInfo() {
        return new ValuesHolder(
                new float[]{layoutParams.x * 1.0f / screenWidth, (layoutParams.y) * 1.0f / screenHeight},
                (redPoint == null ? GONE : redPoint.getVisibility()) == View.VISIBLE);
    }

    /**
     * The layout info is returned whether or not the view was attached, so a detached ball still
     * reports its last position.
     */
    public ValuesHolder detach() {
        if (attachedHashes.contains(windowManager.hashCode())) {
            if (moveAnimator != null && moveAnimator.isRunning()) {
                moveAnimator.cancel();
            }
            cancelPending();

            if (listener != null) {
                listener.onBallHidden();
            }
            attachedHashes.remove(Integer.valueOf(windowManager.hashCode()));
            windowManager.removeView(this);
        }
        return getLayoutInfo();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchRawX = event.getRawX() ;
                touchRawY = event.getRawY() ;
                orientation = getResources().getConfiguration().orientation;

                cancelPending();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                // Movement under 9 pixels on both axes between down and up counts as a tap. For
                // example, down at (100,200) and up at (105,206) is a tap.
                if (Math.abs(upRawX - touchRawX) < 9
                        && Math.abs(upRawY - touchRawY) < 9) {
                    //判定为点击事件
                    if (listener != null) {
                        listener.onBallClicked(getContext());
                    }
                } else {
                    int endX, endY;
                    // In portrait, endX is the raw x, and half the ball width is subtracted at the
                    // snap call. In landscape, the touch offset and status bar height are
                    // subtracted instead. Only which half of the screen the result falls in
                    // decides the edge.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        endX = (int) upRawX;
                        endY = (int) (upRawY - downY - statusBarHeight);
                    } else {
                        endX = (int) (upRawX- downX - statusBarHeight);
                        endY = (int) (upRawY - downY - statusBarHeight);
                    }
                    animateToEdge(endX - layoutParams.width / 2.0f, endY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // move view by raw x and raw y, the value only relative to screen.
                float moveRawX = event.getRawX() ;
                float moveRawY = event.getRawY() ;
                int moveX, moveY;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Subtracting the down offsets keeps the finger at the same point within the
                    // ball. In portrait, with raw (500,900), down (20,25) and an 80-pixel status
                    // bar, the ball moves to (480,795).
                    moveX = (int) (moveRawX - downX);
                    moveY = (int) (moveRawY - downY - statusBarHeight);
                } else {
                    moveX = (int) (moveRawX - downX - statusBarHeight);
                    moveY = (int) (moveRawY - downY - statusBarHeight);
                }

                layoutParams.x = moveX;
                layoutParams.y = moveY;
                // The position is applied on every move event without animation.
                windowManager.updateViewLayout(this, layoutParams);
                break;
            default:
                break;
        }
        // The result of super decides whether later events of the gesture are delivered.
        return super.onTouchEvent(event);
    }

    /**
     * Animates x from the given value to 0 or to screenWidth, whichever side of the midpoint x
     * lies on, while FloatBallPositionUpdater holds y fixed. On a 1080-pixel-wide screen, x=700
     * animates to 1080 and x=300 animates to 0.
     */
    public void animateToEdge(float x, float y) {
        // A visible red dot is placed again from the current layoutParams.x before the ball moves.
        if (redPoint != null && redPoint.getVisibility() == View.VISIBLE) {
            setRedPoint(true);
        }
        moveAnimator = new ValueAnimator();
        moveAnimator.setDuration(SCROLL_DURATION);
        moveAnimator.addUpdateListener(new FloatBallPositionUpdater(this, y));
        moveAnimator.addListener(new BallAnimatorListener(this));
        moveAnimator.setValues();
        if (x <= screenWidth / 2.0f) {
            moveAnimator.setFloatValues(x, 0);
        } else {
            moveAnimator.setFloatValues(x, screenWidth);
        }
        moveAnimator.start();
    }
}
