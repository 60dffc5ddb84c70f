/*
 * Turns touches on the floating ball into trash-bin drag handling. A press records the raw start
 * point and the trash area's screen bounds. Moves past a small threshold show a trash bin and keep
 * its highlight in step with whether the ball overlaps the area. A release or cancel saves the
 * ball's layout, hides the bin and deletes the ball if it ended over the area. The press point and
 * the bin live in FloatBallManager's package fields, so the manager sees the same drag state.
 */
package com.transsion.gamead.floatball;

import android.view.MotionEvent;
import android.view.View;

class BallDragListener implements View.OnTouchListener {

    final FloatBallManager manager;
    /**
     * Trash area as {left, top, right, bottom} on screen, captured on ACTION_DOWN; MOVE and UP
     * read it, so they rely on a DOWN having come first.
     */
    float[] startBounds;

    BallDragListener(FloatBallManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                manager.downRawX = event.getRawX();
                manager.downRawY = event.getRawY();
                startBounds = FloatBallManager.computeDragBounds(manager, view.getContext());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                FloatBallState state = manager.ballView.getLayoutInfo();
                // Saving the layout first means that deleteBall below marks this very state object
                // as deleted.
                FloatBallManager.setBallState(manager, state);


                if (manager.dropZone != null) {
                    manager.dropZone.hide();
                    manager.dropZone = null;
                }

                // dropped onto the trash area: remove the ball
                if (FloatBallManager.isOverlapping(manager, view, startBounds)) {
                    FloatBallManager.deleteBall(manager);
                    return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (FloatBallManager.hasMoved(manager, manager.downRawX, manager.downRawY, event)) {
                    if (manager.dropZone == null) {
                        manager.dropZone = new TrashBinView(view.getContext(), null);
                    }
                    if (!manager.dropZone.isShown()) {
                        manager.dropZone.show();
                    }
                }

                if (manager.dropZone != null && manager.dropZone.isShown()) {
                    boolean overlapping = FloatBallManager.isOverlapping(manager, view, startBounds);
                    // The flag is only written when overlap changes, not on every move event.
                    if (manager.dropZone.getIntersect() != overlapping) {
                        manager.dropZone.setIntersect(overlapping);
                    }
                }

                break;
            default:
                break;
        }
        // Except for a drop onto the trash area, the event is left unconsumed so other handlers on
        // the view still receive it.
        return false;
    }
}
