/*
 * Animation listener that hides its FloatBallSubview when the dismiss animation finishes and also
 * when it is cancelled, so the view does not stay visible after an interrupted dismissal.
 */
package com.transsion.gamead.proguard;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

public final class DismissAnimatorListener implements ViewPropertyAnimatorListener {
    public final FloatBallSubview owner;

    public DismissAnimatorListener(FloatBallSubview owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(View animator) {

    }

    @Override
    public void onAnimationEnd(View animator) {
        owner.hide();
    }

    @Override
    public void onAnimationCancel(View animator) {
        owner.hide();
    }
}
