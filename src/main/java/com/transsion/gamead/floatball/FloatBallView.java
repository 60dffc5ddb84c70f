/*
 * Floating ball view added straight to a WindowManager. show works out the window position, adds
 * the view and snaps it to the nearer side edge. Touch events drag it by rewriting the layout
 * params, and a release either snaps it again or counts as a click. After each snap,
 * AutoHideListener posts ShowBallRunnable, which calls slideToEdge to shift the ball half off
 * screen, and resetState cancels that chain. attachedHashes records which WindowManager holds the
 * view, so show, hide and switchContext add or remove it at most once per manager.
 */
package com.transsion.gamead.floatball;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.transsion.gamead.proguard.ValuesHolder;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球，通过WindowManager添加，拖动松手后吸附到屏幕左右边缘，
 * 停留一段时间后向边缘外平移，只露出一半。
 */
public class FloatBallView extends FrameLayout {
    public static int sharedState;
    private WindowManager windowManager;
    private ValueAnimator animator;
    /**
     * Created in show and rewritten by drags and animations; gravity START|TOP makes x and y pixel
     * offsets from the top-left corner.
     */
    private WindowManager.LayoutParams layoutParams;
    private FloatBallClickListener clickListener;
    /**
     * downX/downY are the touch point inside the view and keep the finger offset while dragging;
     * rawDownX/rawDownY are screen coordinates used to tell a drag from a click.
     */
    private float downX, downY, rawDownX, rawDownY;
    private View redPoint;
    private final int statusBarHeight, redPointMargin, ballSize;
    /**
     * Refreshed in show from the current display metrics; used to pick the nearer edge and to
     * convert positions to and from screen fractions.
     */
    private int screenWidth, screenHeight;
    /**
     * Captured at touch down, so a whole gesture uses one coordinate formula.
     */
    private int orientation;
    Runnable slideInRunnable;
    Runnable hideRunnable;
    /**
     * Hash codes of the WindowManagers holding the view; since the list holds boxed Integers,
     * removals pass Integer.valueOf so they remove by value, not by index.
     */
    private final List<Integer> attachedHashes = new ArrayList<>();

    public FloatBallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, null, 0);
    }

    public FloatBallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        readScreenSize(context);
        Resources resources = getResources();
        redPointMargin = resources.getDimensionPixelSize(R.dimen.dp4);
        ballSize = resources.getDimensionPixelSize(R.dimen.dp50);
        View root = LayoutInflater.from(context).inflate(R.layout.view_float_ball, this, false);
        addView(root);
        bindViews(root);

    }

    private void readScreenSize(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void bindViews(View root) {
        root.findViewById(R.id.icon);
        redPoint = root.findViewById(R.id.red_point);
    }

    /**
     * should be called when touch down or hide
     */
    private void resetState() {
        // The cancel comes first because ValueAnimator.cancel on a running animator also fires
        // onAnimationEnd, so AutoHideListener posts a fresh slideInRunnable, and the removal below
        // then drops that one too.
        if (animator != null) {
            animator.cancel();
        }
        if (slideInRunnable != null) {
            removeCallbacks(slideInRunnable);
            slideInRunnable = null;
        }
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        // Clearing the listener before cancelling keeps EdgeSlideListener from hearing about the
        // cancelled slide; alpha and translation are then restored so the ball shows fully at its
        // window position.
        ViewCompat.animate(this).setListener(null).cancel();
        if (getAlpha() != 1) {
            setAlpha(1);
        }
        if (getTranslationX() != 0) {
            setTranslationX(0);
        }
    }

    /**
     * Builds a new 400 ms animator that moves the window x from currentX to 0 or to screenWidth,
     * whichever side is nearer, with y held fixed; on a 1080 px wide screen, x=700 is past 540 and
     * so animates to 1080.
     */
    private void animateToEdge(final float currentX, final float currentY) {
        // Applying a visible red dot again moves it to the side that suits the current layout x.
        if (redPoint != null && redPoint.getVisibility() == VISIBLE) {
            setRedPoint(true);
        }
        //default duration of ValueAnimator is 300ms
        animator = new ValueAnimator();
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Updates that arrive while the animator is not running are ignored, so a
                // cancelled snap does not move the window further.
                if (animator != null && animator.isRunning()) {
                    //left or right side of screen
                    updatePosition(FloatBallView.this, (int) value, (int) currentY);
                }
            }
        });
        animator.addListener(new AutoHideListener(this));
        animator.setValues();
        if (getEdgeSide(currentX) == FloatBall.LEFT_EDGE) {//left side
            animator.setFloatValues(currentX, 0);
        } else {
            animator.setFloatValues(currentX, screenWidth);
        }
        animator.start();
    }

    /**
     * A tie at the midpoint goes left: on a 1080 px screen, x=540 counts as the left edge.
     */
    private int getEdgeSide(float x){
        return x <= screenWidth / 2.0f ? FloatBall.LEFT_EDGE : FloatBall.RIGHT_EDGE;
    }

    static void updatePosition(FloatBallView view,int x,int y){
        view.layoutParams.x = x;
        view.layoutParams.y = y;
        view.windowManager.updateViewLayout(view, view.layoutParams);
    }
    /**
     * 向所在边缘外平移半个宽度，只露出一半
     */
    static void slideToEdge(FloatBallView view) {
        float translationX;
        // The side is judged from the window x, so a ball snapped to x = screenWidth shifts right
        // by half its width.
        final int edgeSide = view.getEdgeSide(view.layoutParams.x);
        if (edgeSide == FloatBall.LEFT_EDGE) {
            translationX = -view.getWidth() / 2.0f;
        } else {
            translationX = view.getWidth() / 2.0f;
        }
        ViewCompat.animate(view).translationX(translationX).setDuration(300).setListener(new EdgeSlideListener(view)).start();
    }

    public void setOnFloatBallClickListener(FloatBallClickListener listener) {
        this.clickListener = listener;
    }

    public void setState(@FloatBallView.State int state) {
    }

    /**
     * 切换悬浮球所在的上下文
     * @return 已从原Window移除返回true，原Activity已结束返回false，否则为null
     */
    public Boolean switchContext(Context context) {
        Boolean removed = null;
        Context oldContext = getContext();
        // Only a view attached to the current WindowManager is detached, and resetState runs first
        // so no animation or delayed slide touches a window the view has left.
        if (windowManager != null && attachedHashes.contains(windowManager.hashCode())) {
            resetState();
            // The cast requires the view's context to be a MutableContextWrapper, which is what
            // lets its base be swapped below without creating a new view.
            Context baseContext = ((MutableContextWrapper) oldContext).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    removed = true;
                    attachedHashes.remove(Integer.valueOf(windowManager.hashCode()));
                    windowManager.removeView(FloatBallView.this);
                } else {
                    removed = false;
                }
            } else {
                removed = null;
            }
        }
        //替换当前的context
        ((MutableContextWrapper) oldContext).setBaseContext(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return removed;
    }

    public void setRedPoint(boolean hasRedPoint) {
        if (redPoint == null) {
            return;
        }
        if (hasRedPoint) {
            // For a ball on the left edge the dot goes at END, and for one on the right at START,
            // so it stays on the half that remains visible after the ball slides half off screen.
            final FrameLayout.LayoutParams redPointParams = (LayoutParams) redPoint.getLayoutParams();
            final int edgeSide = getEdgeSide(layoutParams.x);
            if (edgeSide == FloatBall.LEFT_EDGE) {//left
                redPointParams.gravity = Gravity.END | Gravity.TOP;
                redPointParams.setMarginEnd(redPointMargin);
            } else {//right
                redPointParams.gravity = Gravity.START | Gravity.TOP;
                redPointParams.setMarginStart(redPointMargin);
            }
            redPoint.setLayoutParams(redPointParams);
        }
        redPoint.setVisibility(hasRedPoint ? VISIBLE : GONE);
    }

    public void show( @Nullable float[] position) {
        // Returns at once when the view is already added to the current WindowManager, so repeated
        // show calls add it once.
        if (windowManager!=null&&attachedHashes.contains(windowManager.hashCode())){
            return;
        }
        // Not focusable and not touch-modal, so key focus and touches outside the ball stay with
        // the app window underneath.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        layoutParams.width = ballSize;
        layoutParams.height = ballSize;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Fractions scale by the current screen: [0.5, 0.25] on a 1080x1920 screen gives x=540 and
        // y=480.
        if (position != null && position.length == 2) {//按屏幕比例定位
            layoutParams.x = (int) (screenWidth * position[0]);
            layoutParams.y = (int) (screenHeight * position[1]);
        } else {//默认显示在屏幕垂直中心位置
            // The default x is the right edge; getHeight is 0 before the first layout, so on a
            // first show the ball's top is placed at the midpoint below the status bar.
            layoutParams.x = screenWidth;
            layoutParams.y = (screenHeight - statusBarHeight) / 2 - getHeight() / 2;
        }
        attachedHashes.add(windowManager.hashCode());
        windowManager.addView(this, layoutParams);
        if (clickListener != null) {
            clickListener.onShown();
        }
        //展示动画
        animateToEdge(layoutParams.x, layoutParams.y);
    }


    /**
     * @return 当前悬浮按钮显示的占屏幕比例和是否显示小红点
     */
    public ValuesHolder getLayoutInfo() {
        // Inverse of show's scaling: x=1080 on a 1080 px screen gives 1.0, which show turns back
        // into x=1080.
        float x_scale = layoutParams.x * 1f / screenWidth;
        float y_scale = layoutParams.y * 1f / screenHeight;
        float[] position = new float[2];
        position[0] = x_scale;
        position[1] = y_scale;
        boolean redPointVisible = redPoint == null ? false : (redPoint.getVisibility() == VISIBLE);
        return new ValuesHolder(position, redPointVisible);
    }


    /**
     * 从WindowManager中移除当前正在展示的View
     * @return 移除时position的比例和是否显示小红点
     */
    public ValuesHolder hide() {
        // Detaches the view only when it is held by the current WindowManager, but it always
        // returns the last position and red dot state, which a caller can pass back to show.
        if (attachedHashes.contains(windowManager.hashCode())) {
            if (animator!=null&&animator.isRunning()){
                animator.cancel();
            }
            resetState();
            if (clickListener != null) {
                clickListener.onHidden();
            }
            attachedHashes.remove(Integer.valueOf(windowManager.hashCode()));
            windowManager.removeView(this);
        }
        return getLayoutInfo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                // resetState stops the snap and any pending half-hide, so a drag starts from a
                // fully visible ball.
                orientation = getResources().getConfiguration().orientation;
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                int x;
                int y;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Subtracting the in-view touch offset keeps the ball at the same spot under
                    // the finger where it was grabbed.
                    x = (int) (rawX - downX);
                    y = (int) (rawY - downY - statusBarHeight);//y 坐标为本地坐标减去statusBar高度；
                } else {
                    x = (int) (rawX - downX - statusBarHeight);
                    y = (int) (rawY - downY - statusBarHeight);
                }
                layoutParams.x = x;
                layoutParams.y = y;
                //更新悬浮窗位置
                windowManager.updateViewLayout(this, layoutParams);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final float upX = event.getRawX();
                final float upY = event.getRawY();
                // A release 9 px or more from the down point on either axis counts as a drag; a
                // move of 5 px in x and 8 px in y is a click.
                if (Math.abs(upX - rawDownX) >= 9 || Math.abs(upY - rawDownY) >= 9) {//为移动动作
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The snap starts from the release x minus half the window width, not from
                        // the window x set during the drag.
                        animateToEdge((int) upX - layoutParams.width / 2.0f, (int) (upY - downY - statusBarHeight));
                    } else {
                        animateToEdge((int) (upX - downX - statusBarHeight) - layoutParams.width / 2.0f, (int) (upY - downY - statusBarHeight));
                    }
                } else {//点击
                    if (clickListener != null) {
                        clickListener.onClick(getContext());
                    }
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        // Returning true consumes every event, so the whole gesture stays with this view.
        return true;
    }

    /**
     * onShown follows addView, onHidden runs before removeView, and onClick fires on a release
     * that is not a drag.
     */
    public interface FloatBallClickListener {
        void onShown();

        void onHidden();

        void onClick(Context context);
    }

    public @interface State {
    }
}
