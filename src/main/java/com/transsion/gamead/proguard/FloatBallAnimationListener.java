/*
 * Animator listener for a DraggableFloatBall that puts the ball into state 3 once a view property
 * animation finishes.
 */
package com.transsion.gamead.proguard;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * 动画监听器
 */
public final class FloatBallAnimationListener implements ViewPropertyAnimatorListener {
    /**
     * 悬浮球View
     */
    public final DraggableFloatBall ballView;

    public FloatBallAnimationListener(DraggableFloatBall ballView) {
        this.ballView = ballView;
    }

    /**
     * 动画开始时执行的操作，当前为空。
     *
     * @param view 触发动画的视图。
     */
    @Override
    public void onAnimationStart(View view) {

    }

    /**
     * 当动画结束时执行此方法。
     *
     * @param view 触发动画的视图对象。
     *
     * 在动画结束后，将悬浮球的状态设为 3。
     */
    @Override
    public void onAnimationEnd(View view) {
        // Only a completed animation changes the state; a cancelled one leaves the ball in
        // whatever state it already had.
        ballView.setState(3);
    }

    /**
     * 当动画被取消时执行的操作。
     * @param view 触发动画的视图。
     */
    @Override
    public void onAnimationCancel(View view) {

    }
}
