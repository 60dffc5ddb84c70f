/*
 * Relays float-ball show, hide and click events to the manager's ball listener, skipping any event
 * while that listener is null. A click also saves the ball's detached state in the manager and
 * opens the subview in the ball's place.
 */
package com.transsion.gamead.floatball;

import android.content.Context;

import com.transsion.gamead.proguard.DraggableFloatBall;
import com.transsion.gamead.proguard.FloatBallListener2;

public final class BallClickForwarder implements FloatBallListener2 {
    public final FloatBallManager manager;
    public final DraggableFloatBall ballView;

    public BallClickForwarder(FloatBallManager manager, DraggableFloatBall ballView) {
        this.manager = manager;
        this.ballView = ballView;
    }

    @Override
    public final void onBallShown() {
        if(manager.ballListener != null) manager.ballListener.onBallShown();
    }

    @Override
    public final void onBallHidden() {
        if(manager.ballListener != null) manager.ballListener.onBallHidden();
    }

    @Override
    public final void onBallClicked(Context context) {
        if(manager.ballListener != null) {
            manager.ballListener.onBallClicked(ballView.getContext());
        }
        // Detaching before showSubview stores what detach returns as the saved state, so a later
        // showBall can restore the ball from it.
        FloatBallManager.setSavedState(manager, ballView.detach());
        manager.showSubview(context);
    }
}
