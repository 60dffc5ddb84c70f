/*
 * When a ball animation ends, puts the ball into state 2 and schedules a FadeRunnable to run two
 * seconds later; cancel and start do nothing.
 */
package com.transsion.gamead.proguard;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

public final class FadeAnimationListener implements ViewPropertyAnimatorListener {
    public final DraggableFloatBall ballView;

    public FadeAnimationListener(DraggableFloatBall draggableFloatBall) {
        this.ballView = draggableFloatBall;
    }

    @Override // androidx.core.view.ViewPropertyAnimatorListener
    public final void onAnimationCancel(View view) {
    }

    @Override // androidx.core.view.ViewPropertyAnimatorListener
    public final void onAnimationStart(View view) {
    }

    @Override // androidx.core.view.ViewPropertyAnimatorListener
    public final void onAnimationEnd(View view) {
        this.ballView.setState(2);
        // The runnable is kept in the ball's pendingTask field, replacing any earlier reference.
        this.ballView.pendingTask = new FadeRunnable(this);
        this.ballView.postDelayed(this.ballView.pendingTask, 2000L);
    }
}
