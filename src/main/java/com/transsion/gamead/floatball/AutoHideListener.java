/*
 * Listener on the float ball's snap-to-edge animation. When the snap ends it resets the ball's
 * state and posts the half-hide slide three seconds later, storing the runnable in the view so
 * resetState can remove it first.
 */
package com.transsion.gamead.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AutoHideListener extends AnimatorListenerAdapter {
    final FloatBallView floatBall;

    AutoHideListener(FloatBallView floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        floatBall.setState(0);
        //停留3秒后贴边半隐藏
        floatBall.slideInRunnable = new ShowBallRunnable(AutoHideListener.this);
        floatBall.postDelayed(floatBall.slideInRunnable, 3 * 1000);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
