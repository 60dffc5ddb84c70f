/*
 * Callbacks DraggableFloatBall fires when it is shown, detached or tapped.
 */
package com.transsion.gamead.proguard;

import android.content.Context;

public interface FloatBallListener2 {

    void onBallShown();

    void onBallHidden();

    void onBallClicked(Context context);
}
