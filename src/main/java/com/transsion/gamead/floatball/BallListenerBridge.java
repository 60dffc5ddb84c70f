/*
 * Adapts FloatBall callbacks for the manager. Show and hide go to the manager's optional listener,
 * and a click also hides the ball and opens the subview.
 */
package com.transsion.gamead.floatball;

import android.content.Context;

class BallListenerBridge implements FloatBall.FloatBallCallback {
	final FloatBall ball;
	final FloatBallManager manager;

	BallListenerBridge(FloatBallManager manager, FloatBall ball) {

		this.manager = manager;
		this.ball = ball;
	}

	@Override
	public void onShow() {
		if (manager.ballListener != null) {
			manager.ballListener.onShow();
		}
	}

	@Override
	public void onHide() {
		if (manager.ballListener != null) {
			manager.ballListener.onHide();
		}
	}

	@Override
	public void onClick(Context context) {

		if (manager.ballListener != null) {
			manager.ballListener.onClick(ball.getContext());
		}

		// The ball is hidden first and its position and red dot state are saved on the manager
		// before the subview opens.
		FloatBallState state = ball.hide();
		FloatBallManager.setBallState(manager, state);

		manager.showSubview(context);
	}
}
