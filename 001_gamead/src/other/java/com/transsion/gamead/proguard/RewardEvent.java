/*
 * Builds analytics event parameters for the rewarded ad, targeting "reward" with either the given
 * unit id or, by default, the secondary ad unit id.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.AdUnitIds;

public final class RewardEvent extends AdEventBuilder {
    public RewardEvent(String unitId) {
        params.putString("target", "reward");
        params.putString("value", unitId);
    }

    public RewardEvent() {
        params.putString("target", "reward");
        params.putString("value", AdUnitIds.getSecondaryAdUnitId());
    }
}
