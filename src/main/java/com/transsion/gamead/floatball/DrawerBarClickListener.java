/*
 * Click handler for the subview's drawer bar that starts the same slide-out as tapping the
 * background.
 */
package com.transsion.gamead.floatball;

import android.view.View;

class DrawerBarClickListener implements View.OnClickListener {
	final FloatBallSubview subview;

	DrawerBarClickListener(FloatBallSubview subview) {
		this.subview = subview;
	}

	@Override
	public void onClick(View v) {
		FloatBallSubview.slideOut(subview);
	}
}
