package com.transsion.gamead.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.DraggableFloatBall;
import com.transsion.gamead.proguard.FloatBallAttachListener;
import com.transsion.gamead.proguard.FloatBallListener3;
import com.transsion.gamead.proguard.FloatBallListener4;
import com.transsion.gamead.proguard.FloatBallSubview;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.TrashBinView;
import com.transsion.gamead.proguard.ValuesHolder;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Owns the float ball, its expanded subview and the trash-bin window shown while dragging; the
 * tracked activities decide when all three are torn down.
 */
public class FloatBallManager {
    private int sideMargin;
    private int bottomMargin;
    private int expandedWidth;
    private int expandedHeight;
    private int collapsedSize;
    /**
     * Holds the ball's layout values and red point flag across detach and reattach; dirty marks
     * that the user dropped the ball on the delete area.
     */
    private ValuesHolder savedState;
    private boolean redPointEnabled;

    /**
     * Static allow-list of activity class names, shared by every manager.
     */
    @Nullable private static List showActivityNames;
    @Nullable private ArrayList activities;
    @Nullable /* package */ DraggableFloatBall ballView;
    /* package */ float touchDownX, touchDownY;
    /* package */ TrashBinView windowView;
    @Nullable private FloatBallSubview subview;
    @Nullable private FloatBallAttachListener attachListener;

    @Nullable /* package */ FloatBallListener3 ballListener;
    /* package */ FloatBallListener4 subviewListener;

    public final void initBall(Activity activity) {
        // A ball deleted by the user is not re-created here while the saved state stays dirty.
        if(savedState != null && savedState.dirty) {
            GameAdLog.debug("GAD_Ball", "User delete.");
            return;
        }
        if(isBlacklisted(activity)) {
            GameAdLog.debug("GAD_Ball", "Check in black list for float ball.");
            return;
        }
        showBall(activity);
        if(ballView == null) {
            GameAdLog.error("GAD_Ball", "Can not get ball view!");
        } else {
            // The touch listener is attached only after these sizes are read, because
            // computeBallBounds uses them on ACTION_DOWN.
            final Resources res = ballView.getResources();
            sideMargin = res.getDimensionPixelSize(R.dimen.dp20);
            bottomMargin = res.getDimensionPixelSize(R.dimen.dp60);
            expandedWidth = res.getDimensionPixelSize(R.dimen.dp200);
            expandedHeight = res.getDimensionPixelSize(R.dimen.dp120);
            collapsedSize = res.getDimensionPixelSize(R.dimen.dp44);
            ((View) ballView).setOnTouchListener(new BallTouchListener(this));
        }
        GameAdLog.verbose("GAD_Ball", "Init float ball manager complete.");
    }

    /**
     * Show float ball.
     *
     */
    public final void showBall(Context context) {
        GameAdLog.debug("GAD_Ball", "Try to show float ball.");
        Context original = findBaseContext(context);
        if(original instanceof Activity && ((Activity) original).isFinishing()) {
            GameAdLog.warn("GAD_Ball", "Activity is finish while show float ball.");
            return;
        }
        // The ball is built on a MutableContextWrapper so a later call can move it to another
        // activity without recreating the view.
        if(ballView == null) {
            ballView = new DraggableFloatBall(new MutableContextWrapper(context));
        } else {
            Context ballBaseCtx = ballView.getContext();
            if(ballBaseCtx instanceof MutableContextWrapper) {
                ballBaseCtx = ((MutableContextWrapper) ballBaseCtx).getBaseContext();
                Context newCtx = findBaseContext(context);
                // Same unwrapped base context means the existing ball is reused as is.
                if(newCtx != ballBaseCtx) {
                    // A null or false result means the switch did not happen, so a fresh ball is
                    // built on the new context; only true keeps the old view.
                    Boolean success = ballView.switchContext(newCtx);
                    MutableContextWrapper wrapper = context instanceof MutableContextWrapper
                            ? ((MutableContextWrapper) context)
                            : new MutableContextWrapper(context);
                    if(success != null && !success) ballView = new DraggableFloatBall(wrapper);
                    else if(success == null) ballView = new DraggableFloatBall(wrapper);
                }
            } else ballView = new DraggableFloatBall(context);
        }
        // Set on every call because ballView may have been replaced above.
        ballView.setOnFloatBallClickListener(new BallClickForwarder(this, ballView));
        Context ballCtx = ((View) ballView).getContext();
        if(subview != null && subview.shown && subview.animating &&
                findBaseContext(ballCtx) == findBaseContext(((View) subview).getContext())) {
            // 当前悬浮球已经被打开了且正在过程动画中，不予显示
            return;
        }
        // Saved state restores the previous position; the red point is applied only when red-point
        // mode is on.
        if(savedState != null) {
            ballView.show(savedState.values);
            if(redPointEnabled) ballView.setRedPoint(savedState.enabled);
        } else {
            GameAdLog.debug("GAD_Ball", "Show float ball.");
            ballView.show(null);
        }
    }

    /**
     * Show float ball subview.
     *
     * @see FloatBallSubview#rebindContext(Context)
     */
    public final void showSubview(Context context) {
        // Created once; later calls rebind the same subview to the new context instead of building
        // another.
        if(subview == null) {
            subview = new FloatBallSubview(new MutableContextWrapper(context));
            subview.setFloatBallSubviewClickListener(new SubviewClickForwarder(this));
            ((FrameLayout) subview).addOnAttachStateChangeListener(attachListener = new FloatBallAttachListener(this));
        } else subview.rebindContext(context);
        subview.show();
    }

    /**
     * Indicates whether the float ball contains red point.
     *
     */
    public final void setRedPoint(boolean enabled) {
        // 若未启用红点功能，直接返回
        if(!redPointEnabled) return;
        // 若没有记录数据，则信息保存到成员中
        if(savedState == null) savedState = new ValuesHolder(null, false);
        savedState.enabled = enabled;
        // 将标记设置到球上
        if(ballView != null) ballView.setRedPoint(enabled);
    }

    /**
     * Set the display mode of the red point.
     *
     * @param mode 1 to enable the red point, any other value to disable it.
     */
    public final void setRedPointMode(int mode) {
        redPointEnabled = mode == 1;
    }

    /**
     * Track a specified Activity.
     *
     * @param activity the specified activity.
     */
    public final void trackActivity(Activity activity) {
        // Blacklisted activities are not tracked, and duplicates are ignored so each activity
        // counts once.
        if(isBlacklisted(activity)) return;
        if(activities == null) activities = new ArrayList(1);
        if(!activities.contains(activity)) activities.add(activity);
    }

    /**
     * Remove a specified Activity.
     *
     * @param activity the specified activity.
     */
    public final void removeActivity(Activity activity) {
        if(activities != null) {
            activities.remove(activity);
            // Activities 为空时执行对各子 view 的回收
            if(activities.isEmpty()) {
                if(ballView != null) {
                    // The detached layout becomes the saved state, so the next showBall restores
                    // the position.
                    savedState = ballView.detach();
                    ballView = null;
                }
                if(windowView != null) {
                    // The window is removed only if it was added; visible mirrors that.
                    if(windowView.visible) {
                        ((ViewManager) windowView.windowManager).removeView(windowView);
                        windowView.visible = false;
                        windowView.setIntersect(false);
                    }
                    windowView = null;
                }
                if(subview != null) {
                    subview.setFloatBallSubviewClickListener(null);
                    if(attachListener != null) ((FrameLayout) subview).removeOnAttachStateChangeListener(attachListener);
                    // The listener is told directly here, since the click forwarder was detached
                    // just above.
                    if(subviewListener != null) subviewListener.onHidden();
                    subview.hide();
                    subview = null;
                }
            }
        }
    }

    /**
     * Set the listener to notify while float ball clicked.
     *
     * @param listener instance of {@link FloatBallListener3}.
     */
    public final void setBallListener(FloatBallListener3 listener) {
        this.ballListener = listener;
    }

    /**
     * Set the listener to notify about the float ball subview.
     *
     * @param listener instance of {@link FloatBallListener4}.
     */
    public final void setSubviewListener(FloatBallListener4 listener) {
        this.subviewListener = listener;
    }

    /**
     * Returns the live list, not a copy; null until the first activity is tracked.
     */
    public final ArrayList getActivities() {
        return activities;
    }


    // utility methods below.

    @NonNull public static Context findBaseContext(@NonNull Context context) {
        // Strips any number of nested MutableContextWrapper layers; other wrapper types are
        // returned as they are.
        while (context instanceof MutableContextWrapper) {
            context = findBaseContext(((MutableContextWrapper) context).getBaseContext());
        }
        return context;
    }

    /**
     * Add an Activity to the list of Activities allowed to show the float ball.
     *
     * @param activityName the class name of the Activity to be added.
     */
    public synchronized static void addShowActivityName(String activityName) {
        if(showActivityNames ==null) showActivityNames = new ArrayList();
        if(!showActivityNames.contains(activityName)) showActivityNames.add(activityName);
    }
    public synchronized static void addShowActivityNameList(List<String> activityNames) {
        // Replaces the list with the caller's own instance, not a copy, so later changes on either
        // side are shared.
        showActivityNames = activityNames;
    }

    /**
     * Checks whether the specified activity is in the blacklist or not.
     *
     * @param activity the target Activity.
     *
     * @return true if the Activity in blacklist, otherwise false
     */
    private boolean isBlacklisted(Activity activity) {
        // Activities started with ACTION_MAIN, or an action equal to CATEGORY_LAUNCHER, are never
        // blacklisted.
        String action = activity.getIntent().getAction();
        if(Intent.ACTION_MAIN.equals(action) || Intent.CATEGORY_LAUNCHER.equals(action)) {
            return false;
        }
        // Names are copied under the lock so class loading below runs without holding it;
        // duplicates are dropped.
        ArrayList list = new ArrayList();
        synchronized (this) {
            List names = showActivityNames;
            if(names != null) {
                Iterator namesIterator = names.iterator();
                while(namesIterator.hasNext()) {
                    String name = (String)namesIterator.next();
                    if(!list.contains(name)) {
                        list.add(name);
                    }
                }
            }
        }
        Iterator listIterator = list.iterator();

        while(listIterator.hasNext()) {
            String name = (String)listIterator.next();

            try {
                Class clazz = Class.forName(name);
                // A listed class matches the activity's own class or any superclass of it.
                if(clazz.isAssignableFrom(activity.getClass())) {
                    return false;
                }
            } catch (ClassNotFoundException ignored) {
                // unknown class names are skipped
            }
        }

        // With no allow-list or no match, every other activity is blacklisted.
        return true;
    }

    /**
     * Compute the bounds of the delete area according to Activity context. <br>
     *
     * @param context Activity as a context.
     *
     * @return rect of the delete area, float array size is 4.
     * range: [左, 顶, 右, 底]
     */
    /* package */ static float[] computeBallBounds(FloatBallManager ball, Context context) {
        // Delete area is a w by h box centered horizontally near the bottom. Portrait, 1080x2340
        // screen, w 600, h 360, margin 180, no status bar: [240, 1800, 840, 2160]. In landscape
        // both edges shift right by collapsedSize.
        boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // get the screen size
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels, screenH = dm.heightPixels;
        // build up the move target bounds
        int activeMargin, statusBarHeight = 0, insetH = 0;
        if (isPortrait) {
            activeMargin = ball.bottomMargin;
            statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        } else {
            activeMargin = ball.sideMargin;
            insetH = ball.collapsedSize;
        }
        int w = ball.expandedWidth;
        int h = ball.expandedHeight;
        float left = screenW / 2f - w / 2f + insetH;
        float top = screenH - h - activeMargin + statusBarHeight;
        float right = screenW - left + insetH*2;
        float bottom = screenH - activeMargin + statusBarHeight;
        return new float[]{left, top, right, bottom};
    }

    /* package */ static void setSavedState(FloatBallManager ball, ValuesHolder state) {
        ball.savedState = state;
    }

    /**
     * Checks whether the specified view overlaps with the given bounds or not. <br>
     *
     * @param view the specified view.
     * @param bounds bounds array returned by {@link #computeBallBounds(FloatBallManager, Context)} (当前只对这种情况做适配).
     *
     * @return true if overlaps, otherwise false.
     */
    /* package */ static boolean isOverBounds(FloatBallManager ball, View view, float[] bounds) {
        // Overlap uses on-screen coordinates and strict comparisons, so edges that only touch do
        // not count.
        int[] coordinates = new int[2];
        view.getLocationOnScreen(coordinates);
        float left = coordinates[0], top = coordinates[1];
        float right = left + view.getWidth(), bottom = coordinates[1] + view.getHeight();
        return right > bounds[0] && left < bounds[2] &&
                bottom > bounds[1] && top < bounds[3];
    }

    /* package */ static void onBallDeleted(FloatBallManager ball) {
        // The saved state is marked dirty after detaching, so initBall skips this ball from now
        // on.
        ball.ballView.detach();
        ball.ballView = null;
        // ball deleted, then mark the state as deleted by the user.
        if(ball.savedState == null) ball.savedState = new ValuesHolder(null, false);
        ball.savedState.dirty = true;
    }
}
