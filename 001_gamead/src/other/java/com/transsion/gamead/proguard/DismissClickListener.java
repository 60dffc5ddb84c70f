/*
 * Click handler that dismisses the owning FloatBallSubview by starting its slide-out animation
 * through the static animateSlideOut helper.
 */
package com.transsion.gamead.proguard;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final FloatBallSubview owner;

    public DismissClickListener(FloatBallSubview owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FloatBallSubview.animateSlideOut(owner);
    }
}
