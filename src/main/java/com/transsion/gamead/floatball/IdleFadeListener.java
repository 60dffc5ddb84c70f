/*
 * Listens to the half-out snap. When it ends, it passes state 2 to the ball and posts a 300 ms
 * fade to 0.3 alpha after IDLE_DELAY; FadeDoneListener handles the end of that fade.
 */
package com.transsion.gamead.floatball;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

class IdleFadeListener implements ViewPropertyAnimatorListener {
	final FloatBall ball;

	IdleFadeListener(FloatBall ball) {
		this.ball = ball;
	}

	@Override
	public void onAnimationStart(View view) {
	}

	@Override
	public void onAnimationEnd(View view) {
		ball.setState(2);

		// Stored on the ball so cancelAnimations can remove it before it runs.
		ball.fadeRunnable = new Runnable() {
			@Override
			public void run() {
				ViewCompat.animate(ball).alpha(0.3f).setDuration(300).setListener(
						new FadeDoneListener(ball)).start();
			}
		};
		ball.postDelayed(ball.fadeRunnable, FloatBall.IDLE_DELAY);
	}

	@Override
	public void onAnimationCancel(View view) {
	}
}
