package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;

public final class ChestRiskEvent extends AdRequestBundle {
    /**
     * All keys are fixed at construction, and interval is stored as a long under showInterval.
     */
    public ChestRiskEvent(String activityName, long interval) {
        params.putString("action", "chestRisk");
        params.putString("eventType", "showRisk");
        params.putString("target", "gamead");
        params.putString("activityName", activityName);
        params.putInt("adSourceType", AdConfigHelper.getAdSource());
        params.putInt("version_type", 3);
        params.putLong("showInterval", interval);
    }
}
