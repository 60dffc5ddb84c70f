/*
 * Reports each shown and hidden float-ball event to analytics under FloatBallSubview.
 */
package com.transsion.gamead.proguard;

public final class FloatBallListener4 implements FloatBallListener {
    @Override
    public final void onShown() {
        AnalyticsReporter.report("FloatBallSubview", "Show", "", "");
    }

    @Override
    public final void onHidden() {
        AnalyticsReporter.report("FloatBallSubview", "Dismiss", "", "");
    }
}
