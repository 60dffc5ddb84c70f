/*
 * Shows a full-window overlay that hosts a shared H5WebView and slides its content panel in from
 * the bottom in portrait or from the left in landscape. show inflates the layout for the current
 * orientation, moves the WebView into it, adds the view to the WindowManager and animates the
 * panel in. hide and animateSlideOut take it back out. The shown flag ties these together so the
 * view is added to and removed from the window at most once per cycle, and rebindContext moves the
 * view to another context's window manager.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.transsion.gamead.R;
import com.transsion.gamead.floatball.FloatBallManager;
import com.transsion.gamead.view.webview.H5WebView;

public final class FloatBallSubview extends FrameLayout {

    /**
     * True from the point show commits to adding the view until hide or rebindContext removes it;
     * show returns at once while it is set, so the view is never added twice.
     */
    public boolean shown;
    public FloatBallListener subviewListener;
    public final int screenHeight, screenWidth;
    public WindowManager windowManager;
    public View subviewContent;
    public FrameLayout webContainer;
    public boolean animating;

    public FloatBallSubview(MutableContextWrapper mutableContextWrapper) {
        super(mutableContextWrapper, null, 0);

        // Screen size is read once here and used by show as the off-screen start position; it is
        // not re-read after rotation.
        DisplayMetrics displayMetrics = mutableContextWrapper.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        //initialize window manager
        windowManager = (WindowManager) mutableContextWrapper.getSystemService(Context.WINDOW_SERVICE);
        addOnAttachStateChangeListener(new SubviewAttachListener(this));
    }

    /**
     * Slides the panel out over 400 ms, left by the view's width in landscape or down by its
     * height in portrait, and leaves the rest to DismissAnimatorListener; it does nothing before
     * show has set subviewContent.
     */
    public static void animateSlideOut(FloatBallSubview floatBallSubview) {
        if (floatBallSubview.subviewContent == null) {
            return;
        }
        int orientation = floatBallSubview.getContext().getResources().getConfiguration().orientation;
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(floatBallSubview.subviewContent);
        if (orientation == 2) {
            viewPropertyAnimatorCompat.translationX(-floatBallSubview.getWidth());
        } else {
            viewPropertyAnimatorCompat.translationY(floatBallSubview.getHeight());
        }
        viewPropertyAnimatorCompat.setDuration(400L).setListener(new DismissAnimatorListener(floatBallSubview)).start();
    }

    public final void setFloatBallSubviewClickListener(FloatBallListener floatBallListener) {
        this.subviewListener = floatBallListener;
    }

    private H5WebView getFloatBallH5WebView() {
        return FloatBallHolder.floatBallInitializer.webView;
    }

    /**
     * If the view is on screen and its current base context is a live Activity, it is taken off
     * the old window first, since the window manager is about to change. The wrapper's base is
     * then swapped to the new context, unwrapped when it is itself a MutableContextWrapper, so
     * later inflation uses it. The window manager is then fetched again from the new context. If
     * that Activity is finishing or destroyed, nothing is removed and shown stays true.
     */
    public final void rebindContext(Context context) {
        Context context2 = getContext();
        Context baseContext;
        if (this.windowManager != null && this.shown && (baseContext = FloatBallManager.findBaseContext(context2)) instanceof Activity) {
            Activity activity = (Activity) baseContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                windowManager.removeView(this);
                this.shown = false;
            }
        }
        if (context2 instanceof MutableContextWrapper) {
            MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) context2;
            Context currentBase = mutableContextWrapper.getBaseContext();

            Context newBase = context;
            if (context instanceof MutableContextWrapper) {
                newBase = ((MutableContextWrapper) context).getBaseContext();
            }
            if (currentBase != newBase) {
                mutableContextWrapper.setBaseContext(newBase);
            }
        }
        windowManager = (WindowManager) context.getSystemService("window");
    }

    public final void show() {
        if (this.shown) {
            return;
        }
        // With no shared WebView yet, show returns before touching shown, so a later call can
        // still succeed.
        H5WebView webView = getFloatBallH5WebView();
        if (webView == null) {
            return;
        }
        this.shown = true;
        int orientation = getContext().getResources().getConfiguration().orientation;
        int layoutRes = orientation == 2 ? R.layout.layout_float_ball_subview_landscape : R.layout.layout_float_ball_subview_portrait;
        View inflate = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        this.webContainer = (FrameLayout) inflate.findViewById(R.id.fl_web_view);
        if (this.webContainer.getChildCount() > 0) {
            this.webContainer.removeAllViews();
        }
        // A View can have only one parent, so the shared WebView is detached from wherever it was
        // last placed; otherwise addView would throw.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        this.webContainer.addView(webView);
        webView.setVerticalScrollBarEnabled(false);
        if (orientation == 2) {
            // Color 0 is fully transparent, so in landscape the page background does not cover the
            // layout behind it.
            webView.setBackgroundColor(0);
        }
        this.subviewContent = inflate.findViewById(R.id.ll_subview);
        inflate.findViewById(R.id.fl_drawer_bar).setOnClickListener(new AdBannerClickListener(this));
        inflate.findViewById(R.id.view_bg).setOnClickListener(new DismissClickListener(this));
        removeAllViews();
        addView(inflate);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 40);
        // -1 is MATCH_PARENT, so the overlay fills the whole window.
        layoutParams.width = -1;
        layoutParams.height = -1;
        layoutParams.format = 1;

        setVisibility(VISIBLE);
        this.windowManager.addView(this, layoutParams);
        if (this.subviewListener != null) {
            this.subviewListener.onShown();
        }
        if (this.subviewContent == null) {
            return;
        }
        // The panel starts one full screen away and the animation below brings its translation
        // back to zero over 400 ms. For example, on a 1080-pixel-tall portrait screen the panel
        // starts at y = 1080.
        if (orientation == 2) {
            this.subviewContent.setX(-this.screenWidth);
        } else {
            this.subviewContent.setY(this.screenHeight);
        }
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(this.subviewContent);
        if (orientation == 2) {
            viewPropertyAnimatorCompat.translationX(0.0f);
        } else {
            viewPropertyAnimatorCompat.translationY(0.0f);
        }
        viewPropertyAnimatorCompat.setDuration(400L).start();
    }


    /**
     * Acts only while shown. The panel animation is cancelled with its listener cleared so no
     * dismiss callback runs after removal. The container is emptied so the shared WebView has no
     * parent at the next show. The view then leaves the window and onHidden fires.
     */
    public final void hide() {
        if (this.shown) {
            setVisibility(GONE);
            if (this.subviewContent != null) {
                ViewCompat.animate(this.subviewContent).setListener(null).cancel();
            }
            if (this.webContainer.getChildCount() > 0) {
                this.webContainer.removeAllViews();
            }
            this.windowManager.removeView(this);
            this.shown = false;
            if (this.subviewListener != null) {
                this.subviewListener.onHidden();
            }
        }
    }


}
