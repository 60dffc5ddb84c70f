/*
 * Moves a DraggableFloatBall's window along the X axis on each frame of its moveAnimator, while
 * holding Y at a fixed targetY.
 */
package com.transsion.gamead.proguard;

import android.animation.ValueAnimator;

public final class FloatBallPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final float targetY;

    /**
     * 要移动的悬浮球。
     */
    public final DraggableFloatBall ballView;

    /**
     * 构造函数，用于初始化FloatBallPositionUpdater对象。
     *
     */
    public FloatBallPositionUpdater(DraggableFloatBall ballView, float targetY) {
        this.ballView = ballView;
        this.targetY = targetY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // 获取动画中计算出的当前X坐标值
        float animatedValueX = (Float) animation.getAnimatedValue();
        // The animated value is cast to Float, so moveAnimator must animate floats or the cast
        // throws ClassCastException. Frames that arrive after moveAnimator has been cleared or
        // stopped change nothing.
        DraggableFloatBall floatingBallView = ballView;

        // 检查动画对象是否存在且正在运行
        if (floatingBallView.moveAnimator != null && floatingBallView.moveAnimator.isRunning()) {
            // 设置悬浮球新的X坐标
            floatingBallView.layoutParams.x = (int) animatedValueX;
            // Casting to int truncates, so an animated X of 123.9 places the ball at 123. Y is set
            // to the same targetY on every frame.
            floatingBallView.layoutParams.y = (int) targetY;
            // 更新悬浮球的布局参数
            floatingBallView.windowManager.updateViewLayout(floatingBallView, floatingBallView.layoutParams);
        }
    }
}
