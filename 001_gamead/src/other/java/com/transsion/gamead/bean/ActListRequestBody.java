/*
 * Request body for the activity-list call, adding a position_type field to the device fields that
 * BaseRequestBody fills in its constructor.
 */
package com.transsion.gamead.bean;

public class ActListRequestBody extends BaseRequestBody  {

    public String position_type;

    public ActListRequestBody(String appKey) {
        super(appKey);
    }

    /**
     * Prints every inherited field except oneid.
     */
    @Override
    public final String toString() {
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
