/*
 * Request body for an activity-list query. BaseRequestBody collects the device snapshot in its
 * constructor. This subclass only adds the position_type value and a readable toString for
 * logging.
 */
package com.transsion.gamead.bean;

import androidx.annotation.NonNull;

public class ActListRequestBody extends BaseRequestBody {

    /**
     * Set once in the constructor and sent alongside the inherited device fields.
     */
    public final String position_type;

    public ActListRequestBody(String appKey, String position_type) {
        super(appKey);
        this.position_type = position_type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ActListRequestBody{" +
                "position_type='" + position_type + '\'' +
                ", appKey='" + appKey + '\'' +
                ", mcc='" + mcc + '\'' +
                ", brands='" + brands + '\'' +
                ", system_versions='" + system_versions + '\'' +
                ", resolutions='" + resolutions + '\'' +
                ", nets='" + nets + '\'' +
                ", mems='" + mems + '\'' +
                ", gaid='" + gaid + '\'' +
                '}';
    }

}
