/*
 * Drives drag-to-delete for the float ball. A press records the raw touch point and the
 * delete-area rectangle. A drag past 10 pixels adds a trash-bin window and tracks whether the ball
 * overlaps that area. A release or cancel saves the layout, removes the bin and deletes the ball
 * if it ended over the area. The touch-down point lives on the shared manager, while the bounds
 * stay in this listener between events.
 */
package com.transsion.gamead.floatball;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.transsion.gamead.proguard.TrashBinView;

public final class BallTouchListener implements View.OnTouchListener {
    public final FloatBallManager manager;
    /**
     * Delete area as left, top, right, bottom, set on each ACTION_DOWN and read by the move and
     * release branches.
     */
    public float[] touchBounds;

    public BallTouchListener(FloatBallManager manager) {
        this.manager = manager;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 记录触摸点的位置
                manager.touchDownX = event.getRawX();
                manager.touchDownY = event.getRawY();
                // 计算删除区域的边界
                touchBounds = FloatBallManager.computeBallBounds(manager, v.getContext());
            } break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 保存悬浮球的布局信息
                FloatBallManager.setSavedState(manager, manager.ballView.getLayoutInfo());
                // 回收删除悬浮窗
                if(manager.windowView != null) {
                    // The visible flag, not isShown, decides whether removeView runs, so a bin
                    // that was never added is not removed.
                    if(manager.windowView.visible) {
                        ((ViewManager) manager.windowView.windowManager).removeView(manager.windowView);
                        manager.windowView.visible = false;
                        manager.windowView.setIntersect(false);
                    }
                    manager.windowView = null;
                }

                // The ball's current screen position is tested against the bounds captured on
                // press; a hit deletes the ball and consumes the event.
                if(FloatBallManager.isOverBounds(manager, v, touchBounds)) {
                    FloatBallManager.onBallDeleted(manager);
                    return true;
                }

            } break;

            case MotionEvent.ACTION_MOVE: {
                // 若为拖动事件，则考虑摧毁选项
                float downX = manager.touchDownX;
                float downY = manager.touchDownY;
                // 若满足滑动条件，则显示并处理删除悬浮框
                if (Math.abs(event.getRawX() - downX) > 10
                        || Math.abs(event.getRawY() - downY) > 10) {
                    // Reached once the drag exceeds 10 raw pixels on either axis, e.g. moving from
                    // x=100 to x=111 qualifies but 100 to 110 does not.
                    if (manager.windowView == null) {
                        manager.windowView = new TrashBinView(v.getContext());
                    }
                    if (!manager.windowView.isShown()
                            && !manager.windowView.visible) {

                        // Setting visible before addView stops later move events, which can arrive
                        // before isShown turns true, from adding the bin twice.
                        manager.windowView.visible = true;
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // Landscape places the bin 20dp above the bottom and portrait 60dp,
                        // matching the side and bottom margins the manager uses for the bounds.
                        if (manager.windowView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            params.y = manager.windowView.dp20Size;
                        } else {
                            params.y = manager.windowView.dp60Size;
                        }
                        params.format = PixelFormat.RGBA_8888;
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        ((ViewManager) manager.windowView.windowManager).addView(manager.windowView, params);
                    }
                }
                if (manager.windowView != null && manager.windowView.isShown()) {
                    boolean overlaps = FloatBallManager.isOverBounds(manager, v, touchBounds);
                    // Only a change in overlap is pushed to the bin, not every move event.
                    if (manager.windowView.getIntersect() != overlaps) {
                        manager.windowView.setIntersect(overlaps);
                    }
                }
            }
        }
        // Returning false everywhere except a delete lets the ball view's own drag and click
        // handling continue.
        return false;
    }
}
