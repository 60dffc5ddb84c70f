/*
 * Runs when the ball's idle fade finishes and passes state 3 to the ball; start and cancel are
 * ignored.
 */
package com.transsion.gamead.floatball;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

class FadeDoneListener implements ViewPropertyAnimatorListener {
	final FloatBall ball;

	FadeDoneListener(FloatBall ball) {

		this.ball = ball;
	}

	@Override
	public void onAnimationStart(View view) {
	}

	@Override
	public void onAnimationEnd(View view) {
		ball.setState(3);
	}

	@Override
	public void onAnimationCancel(View view) {
	}
}
