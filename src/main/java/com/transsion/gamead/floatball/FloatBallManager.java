/*
 * Keeps one floating ball, its trash bin and its pop-up subview across the app's activities.
 * setupBall places the ball on an activity unless the user deleted it or the activity fails the
 * name filter. It then reads pixel sizes and attaches BallDragListener, which calls back into the
 * static helpers here for drag bounds, overlap tests and deletion. Views are built on
 * MutableContextWrapper so an existing ball can be offered a new activity context before being
 * rebuilt. The tracked activity list drives teardown: when the last one is removed, the ball's
 * state is saved and all views are hidden and released.
 */
package com.transsion.gamead.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {

    /**
     * Static, so shared by all managers; both setters synchronise on the class.
     */
    private static List<String> showActivityNames;
    FloatBall.FloatBallCallback ballListener;
    FloatBall ballView;
    TrashBinView dropZone;
    private FloatBallSubview subview;
    /**
     * Outlives the view: its position and red point are restored on the next show, and its deleted
     * flag blocks setupBall.
     */
    private FloatBallState ballState;
    private ArrayList<Activity> activities;
    private boolean redPointEnabled;
    /**
     * Pixel sizes read from resources in setupBall and used only by computeDragBounds.
     */
    private int landscapeBottomMargin, portraitBottomMargin;
    private int trashAreaWidth, trashAreaHeight;
    private int subviewOffset;
    /**
     * Raw screen point of the last press, written by BallDragListener.
     */
    float downRawX;
    float downRawY;
    private FloatBallSubview.SubviewListener subviewListener;
    private View.OnAttachStateChangeListener attachListener;

    /**
     * Recursively unwraps nested MutableContextWrapper layers, so two wrappers around the same
     * activity compare equal. Null input returns null because instanceof is false.
     */
    public static Context findBaseContext(Context context) {
        if (context instanceof MutableContextWrapper) {
            return findBaseContext(((MutableContextWrapper) context).getBaseContext());
        }
        return context;
    }

    /**
     * Creates the list lazily and ignores a name that is already present.
     */
    public static synchronized void addShowActivityName(String showActivityName) {
        if (showActivityNames == null) {
            showActivityNames = new ArrayList<>();
        }
        if (!showActivityNames.contains(showActivityName)) {
            showActivityNames.add(showActivityName);
        }
    }

    /**
     * Stores the given list object itself, so later addShowActivityName calls add to the caller's
     * list.
     */
    public static synchronized void addShowActivityNameList(List<String> activityNames) {
        showActivityNames = activityNames;
    }

    /**
     * Returns true when the ball must not appear on the activity. It returns false when the intent
     * action matches either launcher constant, or when the activity's class is or extends a listed
     * class. Otherwise, including when no list was ever set, it returns true. Example: with the
     * list {"a.GameActivity"}, a subclass of GameActivity returns false.
     */
    private boolean isBlacklisted(Activity activity) {
        final String action = activity.getIntent().getAction();
        // Launcher entries are never blacklisted.
        if (Intent.ACTION_MAIN.equals(action)
                || Intent.CATEGORY_LAUNCHER.equals(action)) {
            return false;
        }
        // A de-duplicated snapshot is taken under the lock, so the class lookups below run without
        // holding it.
        ArrayList<String> names = new ArrayList<>();
        synchronized (this) {
            if (showActivityNames != null) {
                for (String name : showActivityNames) {
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        for (String className : names) {
            try {
                // A name that cannot be loaded is skipped rather than failing the check.
                if (Class.forName(className).isAssignableFrom(activity.getClass())) {
                    return false;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return true;
    }

    /**
     * The checks run in a fixed order: user deletion, then the name filter, then showBall. Sizes
     * and the touch listener are only set when showBall left a ball view.
     */
    public void setupBall(Activity activity) {
        if (ballState != null && ballState.deleted) {
            AdLog.debug("GAD_Ball","User delete.");
            return;
        }
        if ( isBlacklisted(activity)) {
            AdLog.debug("GAD_Ball","Check in black list for float ball.");
            return;
        }
        showBall(activity);
        if (ballView == null) {
            AdLog.error("GAD_Ball","Can not get ball view!");
        } else {
            final Resources resources = ballView.getResources();
            landscapeBottomMargin = resources.getDimensionPixelSize(R.dimen.dp20);
            portraitBottomMargin = resources.getDimensionPixelSize(R.dimen.dp60);
            trashAreaWidth = resources.getDimensionPixelSize(R.dimen.dp200);
            trashAreaHeight = resources.getDimensionPixelSize(R.dimen.dp120);
            subviewOffset = resources.getDimensionPixelSize(R.dimen.dp44);

            ballView.setOnTouchListener(new BallDragListener(this));
        }
        AdLog.verbose("GAD_Ball","Init float ball manager complete.");
    }

    public void setBallListener(FloatBall.FloatBallCallback listener) {
        this.ballListener = listener;
    }

    public void setSubviewListener(FloatBallSubview.SubviewListener subviewListener) {
        this.subviewListener = subviewListener;
    }

    /**
     * Returns early for a finishing activity; otherwise it reuses or rebuilds the ball view, then
     * shows it.
     */
    public void showBall(final Context context) {
        AdLog.debug("GAD_Ball","Try to show float ball.");
        Context baseContext = findBaseContext(context);
        if (baseContext instanceof Activity && ((Activity) baseContext).isFinishing()) {
            AdLog.warn("GAD_Ball","Activity is finish while show float ball.");
            return;
        }
        if (ballView == null) {
            // The wrapper lets the view's context be swapped later.
            final MutableContextWrapper mutableContext = new MutableContextWrapper(context);
            ballView = new FloatBall(mutableContext, null);
        } else {
            if (ballView.getContext() instanceof MutableContextWrapper) {
                Context ballBaseContext = ((MutableContextWrapper) ballView.getContext()).getBaseContext();
                // swapContext is only tried when the ball sits on a different base context. A
                // false or null result builds a fresh ball on the new context, and true keeps the
                // existing view.
                if ((baseContext = findBaseContext(context)) != ballBaseContext) {
                    final Boolean ret = ballView.swapContext(baseContext);
                    MutableContextWrapper mutableContext = (context instanceof MutableContextWrapper
                                                            ? (MutableContextWrapper) context
                                                            : new MutableContextWrapper(context));
                    if (ret != null && !ret) {
                        ballView = new FloatBall(mutableContext, null);
                    } else if (ret == null) {
                        ballView = new FloatBall(mutableContext, null);
                    }
                }
            } else {
                // A ball whose context is not a wrapper cannot be moved, so it is rebuilt.
                ballView = new FloatBall(context, null);
            }
        }
        // Reattached on every call because the view may be new.
        ballView.setOnFloatBallClickListener(new BallListenerBridge(this, ballView));

        final Context ballContext = ballView.getContext();
        // Skips showing when the subview is open with the ball attached in the same activity.
        if (subview != null && subview.isFloatBallShown()
                && subview.isBallAttached() &&
                findBaseContext(ballContext) == findBaseContext(
                        subview.getContext())) {
            return;
        }

        // Restores the saved position; the saved red point is applied only while the config
        // enables red points.
        if (ballState != null) {
            ballView.show(ballState.position);
            if (redPointEnabled) {
                ballView.setRedPoint(ballState.redPoint);
            }
        } else {
            AdLog.debug("GAD_Ball","Show float ball.");
            ballView.show(null);
        }
    }

    /**
     * Built once with its listeners; later calls rebind the existing subview to the given context
     * before showing it.
     */
    public void showSubview(Context context) {
        if (subview == null) {
            final MutableContextWrapper mutableContext = new MutableContextWrapper(context);
            subview = new FloatBallSubview(mutableContext, null);
            subview.setFloatBallSubviewClickListener(new FloatBallSubview.SubviewListener() {
                @Override
                public void onShown() {
                    if (subviewListener != null) {
                        subviewListener.onShown();
                    }
                }

                @Override
                public void onHidden() {
                    if (subviewListener != null) {
                        subviewListener.onHidden();
                    }
                }
            });
            // When the subview detaches, the ball is shown again on the subview's context.
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Show the ball again once the subview leaves the window.
                    showBall(v.getContext());
                }
            };
            subview.addOnAttachStateChangeListener(attachListener);
        } else {
            subview.rebindContext(context);
        }

        subview.show();
    }

    /**
     * Ignored while the config disables red points. Otherwise the value is stored in ballState,
     * which is created with no position if needed, so the dot survives the view being recreated;
     * it is also applied to the live ball.
     */
    public void setRedPoint(boolean redPoint) {
        if (!redPointEnabled) {
            return;
        }

        if (ballState == null) {
            ballState = new FloatBallState(null, false);
        }
        ballState.redPoint = redPoint;

        if (ballView != null) {
            ballView.setRedPoint(redPoint);
        }
    }

    public void setRedPointEnabled(int redPoint) {
        // Only 1 enables red points; any other value disables them.
        redPointEnabled = (redPoint == 1);
    }

    /**
     * Activities rejected by the filter are not tracked, so they never keep the ball alive;
     * repeats are skipped.
     */
    public void addActivity(Activity activity) {
        if (isBlacklisted(activity)) {
            return;
        }
        if (activities == null) {
            activities = new ArrayList<>(1);
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * The live list, or null before any activity has been added.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Teardown runs whenever the list is empty after a removal, even if the activity was never
     * tracked; the views are null by then. hide returns the state that the next show restores.
     */
    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
            if (activities.isEmpty()) {
                if (ballView != null) {
                    ballState = ballView.hide();
                    ballView = null;
                }
                if (dropZone != null) {
                    dropZone.hide();
                    dropZone = null;
                }
                if (subview != null) {
                    subview.setFloatBallSubviewClickListener(null);
                    // Removed before hide so that a detach cannot call showBall again; onHidden is
                    // reported directly instead.
                    if (attachListener != null) {
                        subview.removeOnAttachStateChangeListener(attachListener);
                    }
                    if (subviewListener != null) {
                        subviewListener.onHidden();
                    }
                    subview.hide();
                    subview = null;
                }
            }
        }
    }

    /**
     * Returns the trash area as {left, top, right, bottom} in screen pixels. Example, portrait: a
     * 1080x2340 screen, area 600x360, margin 180 and status bar 72 give {240, 1872, 840, 2232}.
     */
    static float[] computeDragBounds(FloatBallManager manager, Context context) {
        boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        // portrait shifts the area down by the status bar, landscape shifts it sideways
        int horizontalOffset = 0;
        int verticalOffset = 0;
        final int bottomMargin;
        if (isPortrait) {
            bottomMargin = manager.portraitBottomMargin;
            verticalOffset = ScreenUtil.getStatusBarHeight(context);
        } else {
            bottomMargin = manager.landscapeBottomMargin;
            // Landscape example: a 2340x1080 screen, area 600x360, margin 60 and offset 132 give
            // {1002, 660, 1602, 1020}.
            horizontalOffset = manager.subviewOffset;
        }
        final float screenCenterW = screenWidth / 2f;
        final float left = screenCenterW - (manager.trashAreaWidth / 2f) + horizontalOffset;
        // right works out to the screen centre + trashAreaWidth/2 + horizontalOffset, so the
        // landscape offset moves the whole area right.
        final float right = (screenWidth - left + horizontalOffset * 2);
        float top = screenHeight - manager.trashAreaHeight - bottomMargin + verticalOffset;
        float bottom = (screenHeight - bottomMargin + verticalOffset);
        return new float[] {left, top, right, bottom};
    }

    static void setBallState(FloatBallManager manager, FloatBallState ballState) {
        manager.ballState = ballState;
    }

    /**
     * Uses the ball's on-screen box with strict comparisons, so edges that only touch do not
     * count. Example: a 150 px ball at (900, 1800) against {240, 1872, 840, 2232} fails because
     * its left edge, 900, is not below 840.
     */
    static boolean isOverlapping(FloatBallManager manager, View view, float[] startBounds) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final float ballLeft = location[0];
        final float ballTop = location[1];
        final float ballRight = (location[0] + view.getWidth());
        final float ballBottom = (location[1] + view.getHeight());
        return ballRight > startBounds[0] && ballLeft < startBounds[2]
                && ballBottom > startBounds[1] && ballTop < startBounds[3];
    }

    /**
     * Hides and drops the view. The deleted flag then makes setupBall refuse to show the ball
     * again on this manager.
     */
    static void deleteBall(FloatBallManager manager) {
        manager.ballView.hide();
        manager.ballView = null;
        if (manager.ballState == null) {
            manager.ballState = new FloatBallState(null, false);
        }
        manager.ballState.deleted = true;
    }

    /**
     * A press counts as a move once either axis changes by more than 10 pixels; 8 right and 11
     * down is a move, and 10 and 10 is not.
     */
    static boolean hasMoved(FloatBallManager manager, float startRawX, float startRawY,
            MotionEvent event) {
        return Math.abs(event.getRawX() - startRawX) > 10
                || Math.abs(event.getRawY() - startRawY) > 10;
    }
}
