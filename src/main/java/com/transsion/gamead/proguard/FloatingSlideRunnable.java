/*
 * Slides the float ball of a BallAnimatorListener half off the nearer screen edge over 300 ms, and
 * FadeAnimationListener handles the animation's end.
 */
package com.transsion.gamead.proguard;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class FloatingSlideRunnable implements Runnable {
    public final BallAnimatorListener owner;

    public FloatingSlideRunnable(BallAnimatorListener ballAnimatorListener) {
        this.owner = ballAnimatorListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DraggableFloatBall draggableFloatBall = this.owner.ballView;
        // Slide half of the ball off the screen edge it is closest to
        float translationX = draggableFloatBall.layoutParams.x <= draggableFloatBall.screenWidth / 2.0f ? (-draggableFloatBall.getWidth()) / 2.0f : draggableFloatBall.getWidth() / 2.0f;
        ViewPropertyAnimatorCompat animate = ViewCompat.animate(draggableFloatBall);
        animate.translationX(translationX);
        animate.setDuration(300L);
        animate.setListener(new FadeAnimationListener(draggableFloatBall));
        animate.start();
    }
}
