/*
 * Builds a chestRisk/showRisk analytics bundle for gamead that records the activity name, the
 * configured ad source type, a fixed version_type of 3 and the show interval.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;

public final class ChestRiskEvent extends AdRequestBundle {
    public ChestRiskEvent(String activityName, long interval) {
        bundle.putString("action", "chestRisk");
        bundle.putString("eventType", "showRisk");
        bundle.putString("target", "gamead");
        bundle.putString("activityName", activityName);
        bundle.putInt("adSourceType", AdConfigHelper.getAdSource());
        bundle.putInt("version_type", 3);
        bundle.putLong("showInterval", interval);
    }
}
