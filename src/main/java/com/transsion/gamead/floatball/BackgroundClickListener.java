/*
 * Click handler for the subview's background that starts the subview's slide-out, which then hides
 * it.
 */
package com.transsion.gamead.floatball;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
	final FloatBallSubview subview;

	BackgroundClickListener(FloatBallSubview subview) {
		this.subview = subview;
	}

	@Override
	public void onClick(View v) {
		FloatBallSubview.slideOut(subview);
	}
}
