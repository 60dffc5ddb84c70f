/*
 * Full-screen window that hosts the shared H5WebView from FloatBallInitializer, inflating a
 * landscape or portrait layout on each show. show takes the web view from any previous parent,
 * adds this view to the window manager of its current context and slides the content in. The
 * drawer bar and background both start slideOut, whose listener calls hide to remove the window
 * and release the web view. rebindContext runs when the activity changes, so the next show adds
 * the window there. The shown flag guards show and hide, and attached follows window attachment.
 */
package com.transsion.gamead.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.transsion.gamead.R;
import com.transsion.gamead.view.webview.H5WebView;

/**
 * full screen subview container holding the web view; the content slides in
 * from the left in landscape and from the bottom in portrait
 */
public class FloatBallSubview extends FrameLayout {
	/**
	 * Set by show before the window is added; cleared by hide, rebindContext or detachment from
	 * the window.
	 */
	private boolean shown;
	private boolean attached;
	private final int screenWidth;
	private final int screenHeight;
	private SubviewListener listener;
	private WindowManager windowManager;
	private FrameLayout webContainer;
	private View subviewContent;

	public FloatBallSubview(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, null, 0);
	}

	public FloatBallSubview(@NonNull Context context, @Nullable AttributeSet attrs,
							int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Keeps both flags in line with the window even when the view is detached without hide.
		addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				attached = true;
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				shown = false;
				attached = false;
			}
		});
	}

	private H5WebView getFloatBallH5WebView() {
		return FloatBallInitializer.getInstance().getWebView();
	}

	public void setFloatBallSubviewClickListener(SubviewListener listener) {
		this.listener = listener;
	}

	public boolean isBallAttached() {
		return attached;
	}

	public boolean isFloatBallShown() {
		return shown;
	}

	/**
	 * bind subview to current window
	 */
	public void rebindContext(Context activityContext) {
		Context subContext = this.getContext();

		/*
		  remove view in previous window 
		 */
		if (windowManager != null && shown) {
			Context context = FloatBallManager.findBaseContext(subContext);
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				// A finishing or destroyed activity is left alone, and shown stays true until the
				// detach listener clears it.
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					windowManager.removeView(this);
					shown = false;
				}
			}
		}

		if (subContext instanceof MutableContextWrapper) {
			MutableContextWrapper wrapper = (MutableContextWrapper) subContext;

			Context oldContext = wrapper.getBaseContext();
			// A wrapped activity context is unwrapped one level, so the subview's wrapper holds
			// the underlying context and not another wrapper.
			Context newContext = activityContext instanceof MutableContextWrapper
					? ((MutableContextWrapper) activityContext).getBaseContext()
					: activityContext;

			if (oldContext != newContext) {
				wrapper.setBaseContext(newContext);
			}
		}

		// Always replaced, even when the base context is unchanged, so the next show adds to this
		// context's window manager.
		windowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
	}

	public void show() {
		if (shown) {
			return;
		}

		H5WebView h5WebView = getFloatBallH5WebView();
		// Without the shared web view nothing is shown and shown stays false, so a later call can
		// retry.
		if (h5WebView == null) {
			return;
		}
		shown = true;

		Context context = getContext();
		int orientation = context.getResources().getConfiguration().orientation;

		int layoutId;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutId = R.layout.layout_float_ball_subview_landscape;
		} else {
			layoutId = R.layout.layout_float_ball_subview_portrait;
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View entireRoot = inflater.inflate(layoutId, this, false);
		webContainer = entireRoot.findViewById(R.id.fl_web_view);

		if (webContainer.getChildCount() > 0) {
			webContainer.removeAllViews();
		}

		// A view can have only one parent, so the web view is removed from wherever it was last
		// placed before it is added here.
		if (h5WebView.getParent() != null) {
			((ViewGroup) h5WebView.getParent()).removeView(h5WebView);
		}

		webContainer.addView(h5WebView);
		h5WebView.setVerticalScrollBarEnabled(false);

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			h5WebView.setBackgroundColor(0x00000000);
		}

		subviewContent = entireRoot.findViewById(R.id.ll_subview);
		View drawerBar = entireRoot.findViewById(R.id.fl_drawer_bar);
		drawerBar.setOnClickListener(new DrawerBarClickListener(this));
		View viewBg = entireRoot.findViewById(R.id.view_bg);
		viewBg.setOnClickListener(new BackgroundClickListener(this));

		// Any layout from an earlier show is replaced by the newly inflated one.
		removeAllViews();
		addView(entireRoot);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		);

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.RGBA_8888;
		setVisibility(View.VISIBLE);
		windowManager.addView(this, params);
		if (listener != null) {
			listener.onShown();
		}

		// Content starts one screen width off the left in landscape, or one screen height below in
		// portrait, then animates its translation back to 0 over 400 ms.
		if (subviewContent != null) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				subviewContent.setX(-screenWidth);
			} else {
				subviewContent.setY(screenHeight);
			}

			ViewPropertyAnimatorCompat animator = ViewCompat.animate(subviewContent);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				animator.translationX(0f);
			} else {
				animator.translationY(0f);
			}
			animator.setDuration(400).start();
		}
	}

	/**
	 * Animates the content off by this view's own width or height and hands off to
	 * SubviewHideListener, which hides on end or cancel; does nothing if show never inflated
	 * content.
	 */
	static void slideOut(FloatBallSubview subview) {
		if (subview.subviewContent != null) {
			int orientation = subview.getContext().getResources().getConfiguration().orientation;
			ViewPropertyAnimatorCompat animator = ViewCompat.animate(subview.subviewContent);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				animator.translationX(-subview.getWidth());
			} else {
				animator.translationY(subview.getHeight());
			}
			animator.setDuration(400).setListener(new SubviewHideListener(subview)).start();
		}
	}

	public void hide() {
		if (shown) {
			setVisibility(View.GONE);
			if (this.subviewContent != null) {
				// Clearing the listener before cancel keeps SubviewHideListener from calling hide
				// again for this animation.
				ViewCompat.animate(subviewContent).setListener(null).cancel();
			}

			// Releasing the web view lets the next show, in any window, reattach it.
			if (webContainer.getChildCount() > 0) {
				webContainer.removeAllViews();
			}

			windowManager.removeView(this);
			shown = false;
			if (listener != null) {
				listener.onHidden();
			}
		}
	}

	/**
	 * onShown runs after the window is added, onHidden after it is removed.
	 */
	public interface SubviewListener {

		void onShown();

		void onHidden();

	}
}
