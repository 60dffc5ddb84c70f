/*
 * A draggable floating ball that lives in its own window, added through a WindowManager obtained
 * from the view's context. show() adds the window and snaps it to the nearest left or right edge;
 * 3 s after a snap the ball slides half off-screen, and 2 s later it fades to 0.3 alpha. A touch
 * cancels that chain. Dragging moves the window, a tap fires onClick, and a release snaps the ball
 * to an edge again. The hash of the WindowManager the view is added to is kept in
 * shownWindowHashes, which show, dismiss, hasShown and resetWindowManager all consult.
 * getLayoutInfo turns the position into screen ratios that show() accepts back.
 */
package com.transsion.gamead.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import androidx.core.view.ViewPropertyAnimatorListener;

import com.transsion.gamead.R;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatBallView extends FrameLayout {

    public static final int STICK = 0;
    public static final int MOVING = 1;
    public static final int HIDE = 2;
    public static final int TRANSPARENT = 3;

    private final int statusBarHeight;
    /**
     * Holds the hash of each WindowManager this view has been added to; only the current
     * windowManager's hash counts as "shown".
     */
    private final List<Integer> shownWindowHashes = new ArrayList<>();
    private FloatBallListener clickListener;
    // screen width/height
    private int screenWidth;
    private int screenHeight;
    // constant
    private final int redPointMargin;
    /**
     * Window width and height in pixels, used for both dimensions in show().
     */
    private final int ballSize;
    // down pos
    private float downX;
    private float downY;

    /**
     * Screen coordinates at ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float rawDownX;
    private float rawDownY;
    /**
     * Captured at ACTION_DOWN so every event of one gesture uses the same offset formula.
     */
    private int orientation;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ValueAnimator animator;
    private View redPointView;

    public FloatBallView(@NonNull Context context) {
        this(context, null);
    }

    public FloatBallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        initScreenSize(context);
        redPointMargin = getResources().getDimensionPixelSize(R.dimen.dp4);
        ballSize = getResources().getDimensionPixelSize(R.dimen.dp50);
        View view = LayoutInflater.from(context).inflate(R.layout.view_float_ball, this, false);
        addView(view);
        bindViews(view);
    }

    private void initScreenSize(@NonNull Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.icon);
        redPointView = view.findViewById(R.id.red_point);
    }

    /**
     * Stops the edge snap, the pending hide and fade, and any translation or alpha animation. It
     * then restores full alpha and zero translation so the ball is fully visible at its window
     * position.
     */
    private void cancelAnimations() {
        // Must run before the stickRunnable removal: cancelling a ValueAnimator also calls
        // onAnimationEnd, which posts a fresh stickRunnable that the next block then removes.
        if (animator != null) animator.cancel();

        if (stickRunnable != null) {
            removeCallbacks(stickRunnable);
            stickRunnable = null;
        }

        if (fadeRunnable != null) {
            removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }

        // remove ViewPropertyAnimatorCompat and listener
        ViewCompat.animate(this)
                .setListener(null)
                .cancel();

        if (getAlpha() != 1f) {
            setAlpha(1f);
        }
        if (getTranslationX() != 0F) {
            setTranslationX(0F);
        }
    }

    private Runnable stickRunnable;
    Runnable fadeRunnable;

    /**
     * Moves the window horizontally over 400 ms from targetX to x=0 or x=screenWidth while y stays
     * fixed, then schedules hideToSide 3 s later. For example, with screenWidth 1080, targetX 400
     * animates to 0 and targetX 700 animates to 1080.
     */
    private void animateToEdge(float targetX, final float y) {
        // Re-anchors a visible red dot for the side the ball is on now.
        if (redPointView != null && redPointView.getVisibility() == VISIBLE) setRedPoint(true);

        animator = new ValueAnimator();
        animator.setDuration(400L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float x = (float) animation.getAnimatedValue();
                if (animator != null && animator.isRunning()) {
                    updatePosition(FloatBallView.this, (int) x, (int) y);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setState(STICK);

                stickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideToSide(FloatBallView.this);
                    }
                };
                postDelayed(stickRunnable, 3000L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animator.setValues();
        if (isOnLeftHalf(targetX) == 1) {
            animator.setFloatValues(targetX, 0f);
        } else {
            animator.setFloatValues(targetX, screenWidth);
        }

        animator.start();
    }

    public void setState(int state) {

    }

    /**
     * Returns 1 for the left half and 0 otherwise; the exact midpoint counts as left, so 540 of
     * 1080 gives 1.
     */
    private int isOnLeftHalf(float x) {
        return x <= (float) screenWidth / 2 ? 1 : 0;
    }

    /**
     * Moves the window itself, not its content; it needs layoutParams from show() and the view
     * added to windowManager.
     */
    static void updatePosition(final FloatBallView view, int x, int y) {
        final WindowManager.LayoutParams wmLP = view.layoutParams;
        wmLP.x = x;
        wmLP.y = y;
        view.windowManager.updateViewLayout(view, wmLP);
    }

    /**
     * Shifts the content by half the view width toward the side the ball is on, so half of it is
     * clipped past the screen edge. A ball 150 px wide on the left gets translationX -75. When
     * that ends, setState(HIDE) runs and a fade to 0.3 alpha is posted 2 s later.
     */
    static void hideToSide(final FloatBallView view) {
        final float x;
        if (view.isOnLeftHalf(view.layoutParams.x) == 1) {
            x = -view.getWidth() / 2.0F;
        } else {
            x = view.getWidth() / 2.0F;
        }

        ViewCompat.animate(view)
                .translationX(x)
                .setDuration(300L)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View v) {
                        view.setState(HIDE);
                        view.fadeRunnable = new Runnable() {
                            @Override
                            public void run() {
                                final FloatBallView fadeView = view;
                                ViewCompat.animate(view)
                                        .alpha(0.3F)
                                        .setDuration(300L)
                                        .setListener(new FloatBallFadeListener(fadeView))
                                        .start();
                            }
                        };
                        view.postDelayed(view.fadeRunnable, 2000L);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    public void setOnFloatBallClickListener(FloatBallListener listener) {
        clickListener = listener;
    }

    /**
     * Checks only against the current windowManager, so after resetWindowManager switches context
     * this is false until show() runs again.
     */
    public boolean hasShown() {
        return null != windowManager && shownWindowHashes.contains(windowManager.hashCode());
    }

    /**
     * Expects getContext() to be a MutableContextWrapper. Returns null if the view was not shown
     * in the current window or the base context is not an Activity. Returns true if it was
     * removed. Returns false if the Activity is finishing or destroyed. A view still attached to
     * the old window is removed in every case, and the context switch happens in every case.
     */
    public Boolean resetWindowManager(Context context) {
        // Stays null when the view was not shown here or the base context is not an Activity.
        Boolean canceled = null;
        Context mContext = getContext();
        // remove from current window, if already shown
        if (windowManager != null && shownWindowHashes.contains(windowManager.hashCode())) {
            // Animations stop before detaching so no animator or posted runnable touches the
            // window afterwards.
            cancelAnimations();
            if (((MutableContextWrapper) mContext).getBaseContext() instanceof Activity) {
                final Activity activity = ((Activity) ((MutableContextWrapper) mContext).getBaseContext());
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    shownWindowHashes.remove(Integer.valueOf(windowManager.hashCode()));
                    windowManager.removeView(this);
                    canceled = true;
                } else {
                    canceled = false;
                }
            }
            // When the Activity branch already removed the hash, this remove returns false and
            // removeView is not called twice. Otherwise it detaches the view if it is still
            // attached.
            if (shownWindowHashes.remove(Integer.valueOf(windowManager.hashCode()))
                    && ViewCompat.isAttachedToWindow(this)) {
                windowManager.removeView(this);
            }
        }

        // reset to new context
        ((MutableContextWrapper) mContext).setBaseContext(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return canceled;
    }

    public int redPointVisibility() {
        return null == redPointView ? GONE : redPointView.getVisibility();
    }

    /**
     * On the left half the dot goes to the top end, away from the left edge that hideToSide slides
     * toward, so it stays on the visible half; the right half mirrors this. This reads
     * layoutParams.x, so show() must have run first.
     */
    public void setRedPoint(boolean show) {
        if (redPointView == null) return;
        if (show) {
            LayoutParams params = (LayoutParams) redPointView.getLayoutParams();
            if (isOnLeftHalf(layoutParams.x) == 1) {
                params.gravity = Gravity.TOP | Gravity.END;
                params.setMarginEnd(redPointMargin);
            } else {
                params.gravity = Gravity.TOP | Gravity.START;
                params.setMarginStart(redPointMargin);
            }
            redPointView.setLayoutParams(params);
        }
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A two-element ratio places the window at that fraction of the screen; on 1080×2340, {0.0,
     * 0.5} gives x 0 and y 1170. Otherwise the ball starts at the right edge, centred vertically
     * below the status bar. Either way animateToEdge then snaps it from that point.
     */
    public void show(float[] ratio) {
        if (hasShown()) return;
        layoutParams = new WindowManager.LayoutParams(99, 40);

        layoutParams.width = ballSize;
        layoutParams.height = ballSize;

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The screen size is read again because it may have changed, for example by rotation,
        // since construction.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (null != ratio && ratio.length == 2) {
            layoutParams.x = (int) (ratio[0] * screenWidth);
            layoutParams.y = (int) (ratio[1] * screenHeight);
        } else {
            layoutParams.x = screenWidth;
            layoutParams.y = (screenHeight - statusBarHeight) / 2 - getHeight() / 2;
        }

        // The hash is recorded so that hasShown() reports true and a second show() returns early.
        shownWindowHashes.add(windowManager.hashCode());
        windowManager.addView(this, layoutParams);
        if (clickListener != null) clickListener.onShow();

        // animate to the left/right edge.
        animateToEdge(layoutParams.x, layoutParams.y);
    }

    public FloatBallLayoutInfo getLayoutInfo() {
        // Gives the inverse of show()'s ratio handling: x 1080 on a 1080-wide screen becomes 1.0.
        // This requires layoutParams, so show() must have been called at least once.
        final float xRatio = layoutParams.x * 1.0F / screenWidth;
        final float yRatio = layoutParams.y * 1.0F / screenHeight;
        return new FloatBallLayoutInfo(new float[]{xRatio, yRatio}, redPointVisibility() == VISIBLE);
    }

    /**
     * Returns the last layout info even when the view is not shown. onDismiss fires before the
     * window is removed.
     */
    public FloatBallLayoutInfo dismiss() {
        if (shownWindowHashes.contains(windowManager.hashCode())) {
            if (null != animator && animator.isRunning()) animator.cancel();
            cancelAnimations();

            if (clickListener != null) clickListener.onDismiss();
            shownWindowHashes.remove(Integer.valueOf(windowManager.hashCode()));
            windowManager.removeView(this);
        }
        return getLayoutInfo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                orientation = getResources().getConfiguration().orientation;
                // Stops the hide and fade chain so the ball is fully visible and undisturbed while
                // the finger is down.
                cancelAnimations();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float mx = event.getRawX();
                float my = event.getRawY();

                final int x, y;
                // In portrait, raw (500, 900) with down offset (30, 40) and a status bar of 80
                // gives window (470, 780). In landscape the status bar height is also taken from
                // x.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    x = (int) (mx - downX);
                    y = (int) (my - downY - statusBarHeight);
                } else {
                    x = (int) (mx - downX - statusBarHeight);
                    y = (int) (my - downY - statusBarHeight);
                }

                layoutParams.x = x;
                layoutParams.y = y;
                // update position

                windowManager.updateViewLayout(this, layoutParams);

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final float mx = event.getRawX();
                final float my = event.getRawY();

                final float newX;
                final float newY;
                // A movement under 9 px on both axes counts as a tap. The click fires and no snap
                // follows, so with ACTION_DOWN having cancelled the timers the ball stays fully
                // shown.
                if (Math.abs(mx - rawDownX) < 9.0F && Math.abs(my - rawDownY) < 9.0F) {
                    if (clickListener != null) {
                        clickListener.onClick(getContext());
                    }
                    break;
                }

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    newX = (int) mx;
                    newY = (int) (my - downY - statusBarHeight);
                } else {
                    newX = (int) (mx - downX - statusBarHeight);
                    newY = (int) (my - downY - statusBarHeight);
                }

                // animate to the left/right edge.
                animateToEdge(newX - layoutParams.width / 2f, newY);
                break;
            }

            default:
                break;
        }
        return true;
    }

    /**
     * onShow fires after the window is added, onDismiss before it is removed, and onClick on a tap
     * with this view's context.
     */
    public interface FloatBallListener {
        void onShow();

        void onDismiss();

        void onClick(Context context);
    }
}
