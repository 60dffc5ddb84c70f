/*
 * Reports the ball's show, hide and click callbacks as "FloatBall" analytics events; the
 * constructor keeps nothing from its argument.
 */
package com.transsion.gamead.floatball;

import android.content.Context;

import com.transsion.gamead.AdUtils;

class FloatBallEventTracker implements FloatBall.FloatBallCallback{

    FloatBallEventTracker(FloatBallInitializer initializer) {
    }

    @Override
    public void onShow() {
        AdUtils.trackEvent("FloatBall","Show","","");
    }

    @Override
    public void onHide() {
        AdUtils.trackEvent("FloatBall","Dismiss","","");
    }

    @Override
    public void onClick(Context context) {
        AdUtils.trackEvent("FloatBall","Click","","");
    }
}
