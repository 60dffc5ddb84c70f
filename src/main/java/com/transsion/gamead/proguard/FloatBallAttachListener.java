package com.transsion.gamead.proguard;

import android.view.View;

import com.transsion.gamead.floatball.FloatBallManager;

/**
 * Notifies the float ball manager when the watched view is detached from its window.
 */
public final class FloatBallAttachListener implements View.OnAttachStateChangeListener {

    /**
     * Shows the ball again when the watched view leaves its window.
     */
    public final FloatBallManager manager;

    public FloatBallAttachListener(FloatBallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Uses the detached view's context; attaching is ignored.
        manager.showBall(view.getContext());
    }
}
