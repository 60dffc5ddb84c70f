package com.transsion.gamead.proguard;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * When the ball's animation ends, sets state 2 and schedules the fade.
 */
public final class FadeAnimationListener implements ViewPropertyAnimatorListener {
    public final DraggableFloatBall adView;

    public FadeAnimationListener(DraggableFloatBall draggableFloatBall) {
        this.adView = draggableFloatBall;
    }

    @Override // androidx.core.view.ViewPropertyAnimatorListener
    public final void onAnimationCancel(View view) {
    }

    @Override // androidx.core.view.ViewPropertyAnimatorListener
    public final void onAnimationStart(View view) {
    }

    @Override // androidx.core.view.ViewPropertyAnimatorListener
    public final void onAnimationEnd(View view) {
        this.adView.setState(2);
        // Kept on the view as pendingTask and replaces any earlier reference; the fade runs 2000
        // ms later.
        this.adView.pendingTask = new FadeRunnable(this);
        this.adView.postDelayed(this.adView.pendingTask, 2000L);
    }
}
