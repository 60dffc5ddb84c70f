/*
 * Reports the subview's shown and hidden callbacks as "FloatBallSubview" analytics events; the
 * constructor keeps nothing from its argument.
 */
package com.transsion.gamead.floatball;

import com.transsion.gamead.AdUtils;

class SubviewCallback implements FloatBallSubview.SubviewListener{

    SubviewCallback(FloatBallInitializer initializer) {
    }

    @Override
    public void onShown() {
        AdUtils.trackEvent("FloatBallSubview","Show","","");
    }

    @Override
    public void onHidden() {
        AdUtils.trackEvent("FloatBallSubview","Dismiss","","");
    }
}
