/*
 * Builds ad analytics events on the bundle inherited from AnalyticsEventBase. The constructor
 * stamps the ad source name, and each setter overwrites the action key and returns the builder for
 * chaining.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;

/**
 * Ad events builder.
 * <p>
 * Every event carries the ad source name under the key "source".
 */
public class AdEventBuilder extends AnalyticsEventBase {

    public AdEventBuilder() {
        bundle.putString("source", AdConfigHelper.getAdSourceName());
    }

    public AdEventBuilder setLoadResult(boolean result) {
        bundle.putString("action", "load");
        bundle.putInt("result", result ? 1 : 0);
        return this;
    }

    public AdEventBuilder setShowResult(boolean result) {
        bundle.putString("action", "show");
        bundle.putInt("result", result ? 1 : 0);
        return this;
    }

    /**
     * The stale result is removed because the same builder may have carried a load or show
     * outcome; without it, a close event after setLoadResult(true) would still report result 1.
     */
    public AdEventBuilder setClose() {
        bundle.putString("action", "close");
        bundle.remove("result");
        return this;
    }

    public AdEventBuilder setClick() {
        bundle.putString("action", "click");
        bundle.remove("result");
        return this;
    }

    public AdEventBuilder setUserShow() {
        bundle.putString("action", "userShow");
        bundle.remove("result");
        return this;
    }

    public AdEventBuilder setGetReward() {
        bundle.putString("action", "getReward");
        bundle.remove("result");
        return this;
    }
}
