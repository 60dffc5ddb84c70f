/*
 * Reports float ball show, hide and click callbacks to AnalyticsReporter under the category
 * FloatBall with the actions Show, Dismiss and Click; the extra fields are empty and the click
 * context is not used.
 */
package com.transsion.gamead.proguard;

import android.content.Context;

public final class FloatBallListener3 implements FloatBallListener2 {
    @Override
    public final void onBallShown() {
        AnalyticsReporter.report("FloatBall", "Show", "", "");
    }

    @Override
    public final void onBallHidden() {
        AnalyticsReporter.report("FloatBall", "Dismiss", "", "");
    }

    @Override
    public final void onBallClicked(Context context) {
        AnalyticsReporter.report("FloatBall", "Click", "", "");
    }
}
