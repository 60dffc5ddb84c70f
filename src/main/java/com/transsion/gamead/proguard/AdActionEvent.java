/*
 * Builds one ad action analytics event tagged with the current ad source; call a single action
 * method, then track(). load and show record result as 1 or 0. The other actions remove result, so
 * an event reused as load(false).close() sends action close with no result.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;

public class AdActionEvent extends BaseAnalyticsEvent {

    public AdActionEvent() {
        // The source is read once here, so it reflects the ad configuration at construction time.
        bundle.putString("source", AdConfigHelper.getAdSourceName());
    }

    public AdActionEvent load(boolean success) {
        bundle.putString("action", "load");
        bundle.putInt("result", success ? 1 : 0);
        return this;
    }

    public AdActionEvent show(boolean success) {
        bundle.putString("action", "show");
        bundle.putInt("result", success ? 1 : 0);
        return this;
    }

    public AdActionEvent close() {
        bundle.putString("action", "close");
        bundle.remove("result");
        return this;
    }

    public AdActionEvent click() {
        bundle.putString("action", "click");
        bundle.remove("result");
        return this;
    }

    public AdActionEvent userShow() {
        bundle.putString("action", "userShow");
        bundle.remove("result");
        return this;
    }

    public AdActionEvent getReward() {
        bundle.putString("action", "getReward");
        bundle.remove("result");
        return this;
    }
}
