/*
 * Listens to the slide-to-edge animator. When it ends, it passes state 0 and posts a snap three
 * seconds later, keeping the task on the ball so cancelAnimations can remove it.
 */
package com.transsion.gamead.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SnapScheduleListener extends AnimatorListenerAdapter {
	final FloatBall ball;

	SnapScheduleListener(FloatBall ball) {
		this.ball = ball;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ball.setState(0);
		ball.snapRunnable = new SnapRunnable(this);
		ball.postDelayed(ball.snapRunnable, 3000);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
