/*
 * Posted by FadeAnimationListener 2000 ms after the ball's animation ends; when run, it dims that
 * listener's ball and hands the animation's end to a new FloatBallAnimationListener.
 */
package com.transsion.gamead.proguard;

import androidx.core.view.ViewCompat;

/**
 * Fades the ball to 0.3 alpha over 300 ms.
 */
public final class FadeRunnable implements Runnable {
    /**
     * Reached only for its ballView, so the fade targets the view that scheduled it.
     */
    public final FadeAnimationListener owner;

    public FadeRunnable(FadeAnimationListener fadeAnimationListener) {
        this.owner = fadeAnimationListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ViewCompat.animate(this.owner.ballView).alpha(0.3f).setDuration(300L).setListener(new FloatBallAnimationListener(this.owner.ballView)).start();
    }
}
