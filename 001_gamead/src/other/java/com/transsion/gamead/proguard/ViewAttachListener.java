package com.transsion.gamead.proguard;

import android.view.View;

/**
 * Keeps the subview's state flags in step with its window attach state.
 */
public final class ViewAttachListener implements View.OnAttachStateChangeListener {

    public final FloatBallSubview owner;

    public ViewAttachListener(FloatBallSubview owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Only the animating flag is set on attach; shown is left to other code.
        owner.animating = true;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Detaching clears both flags, so a later attach starts out as not shown.
        owner.shown = false;
        owner.animating = false;
    }
}
