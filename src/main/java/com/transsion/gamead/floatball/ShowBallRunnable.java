/*
 * Delayed task posted when the edge snap ends; running it slides the ball half off its edge.
 */
package com.transsion.gamead.floatball;

class ShowBallRunnable implements Runnable {
    final AutoHideListener autoHideListener;

    ShowBallRunnable(AutoHideListener autoHideListener) {
        this.autoHideListener = autoHideListener;
    }

    @Override
    public void run() {
        FloatBallView.slideToEdge(autoHideListener.floatBall);
    }
}
