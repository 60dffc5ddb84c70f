/*
 * When a float ball's move animation ends, resets the ball to state 0 and schedules a
 * FloatingSlideRunnable after 3 seconds. The runnable is stored as the ball's autoHideTask so that
 * cancelPending can remove it. Animation start and cancel are ignored.
 */
package com.transsion.gamead.proguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BallAnimatorListener extends AnimatorListenerAdapter {
    public final DraggableFloatBall ballView;

    public BallAnimatorListener(DraggableFloatBall ballView) {
        this.ballView = ballView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ballView.setState(0);
        ballView.autoHideTask = new FloatingSlideRunnable(this);
        ballView.postDelayed(ballView.autoHideTask, 3000L);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
