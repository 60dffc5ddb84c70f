/*
 * Animation listener attached to the ball's slide toward the screen edge. Only the end callback
 * acts; start and cancel do nothing, so a cancelled slide neither changes the state nor schedules
 * the fade.
 */
package com.transsion.gamead.floatball;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * After the half-out slide, sets the ball's state to 2 and fades it to 0.3 alpha 2000 ms later;
 * the fade is kept in hideRunnable so resetState() can remove it.
 */
class EdgeSlideListener implements ViewPropertyAnimatorListener {
    final FloatBallView ball;

    EdgeSlideListener(FloatBallView ball) {
        this.ball = ball;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        ball.setState(2);
        // Assigned before posting, so the field already names the pending Runnable when
        // postDelayed queues it.
        ball.hideRunnable = new Runnable() {
            @Override
            public void run() {
                // The fade itself lasts 300 ms and leaves the ball visible at 30% opacity.
                ViewCompat.animate(ball).alpha(0.3f).setDuration(300).start();
            }
        };
        ball.postDelayed(ball.hideRunnable, FloatBall.IDLE_DELAY);
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
