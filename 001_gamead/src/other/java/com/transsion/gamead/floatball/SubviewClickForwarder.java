/*
 * Passes the subview's shown and hidden events to the manager's subview listener, reading it on
 * each call and skipping the event while it is null.
 */
package com.transsion.gamead.floatball;

import com.transsion.gamead.proguard.FloatBallListener;

public final class SubviewClickForwarder implements FloatBallListener {
    public final FloatBallManager manager;

    public SubviewClickForwarder(FloatBallManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onShown() {
        if(manager.subviewListener != null) manager.subviewListener.onShown();
    }

    @Override
    public final void onHidden() {
        if(manager.subviewListener != null) manager.subviewListener.onHidden();
    }
}
