/*
 * Click handler that starts the slide-out animation of the owning FloatBallSubview through its
 * static animateSlideOut helper whenever the view is tapped.
 */
package com.transsion.gamead.proguard;

import android.view.View;

public final class AdBannerClickListener implements View.OnClickListener {
    public final FloatBallSubview owner;

    public AdBannerClickListener(FloatBallSubview owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FloatBallSubview.animateSlideOut(owner);
    }
}
