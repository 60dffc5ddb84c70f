/*
 * Delayed task posted after the slide to the edge; running it starts the half-out snap.
 */
package com.transsion.gamead.floatball;

class SnapRunnable implements Runnable {
	final SnapScheduleListener listener;

	SnapRunnable(SnapScheduleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		FloatBall.snapToEdge(listener.ball);
	}
}
