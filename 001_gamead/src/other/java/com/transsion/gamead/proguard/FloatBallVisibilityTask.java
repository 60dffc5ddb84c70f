/*
 * A Runnable that turns the float ball red point on when visible is positive and off otherwise. It
 * does nothing while the manager has not been created.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.floatball.FloatBallManager;

public final class FloatBallVisibilityTask implements Runnable {

    public final FloatBallBridgeListener owner;
    public final int visible;

    public FloatBallVisibilityTask(FloatBallBridgeListener listener, int v) {
        owner = listener;
        visible = v;
    }

    @Override
    public final void run() {
        FloatBallManager manager = owner.floatBall.manager;
        if (manager != null) {
            // For example, visible of 3 shows the point, while 0 or -1 hides it.
            manager.setRedPoint(visible > 0);
        }
    }
}
