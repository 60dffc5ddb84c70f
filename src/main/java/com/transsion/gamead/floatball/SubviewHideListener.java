/*
 * Ends the subview's slide-out: whether the animation completes or is cancelled, the subview is
 * hidden and its window removed.
 */
package com.transsion.gamead.floatball;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

class SubviewHideListener implements ViewPropertyAnimatorListener {
	final FloatBallSubview subview;

	SubviewHideListener(FloatBallSubview subview) {
		this.subview = subview;
	}

	@Override
	public void onAnimationStart(View view) {
	}

	@Override
	public void onAnimationEnd(View view) {
		subview.hide();
	}

	@Override
	public void onAnimationCancel(View view) {
		subview.hide();
	}
}
