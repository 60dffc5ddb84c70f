/*
 * Ad-list request body with a result limit on top of the shared device fields.
 */
package com.transsion.gamead.bean;

public class AdListRequest extends BaseRequestBody{

    public int limit;

    public AdListRequest(String appKey) {
        super(appKey);
    }

    /**
     * Prints only appKey and mcc, not limit or the other device fields.
     */
    @Override
    public final String toString() {
        return "AdListRequest{" +
                "appKey='" + appKey + '\'' +
                ", mcc='" + mcc + '\'' +
                '}';
    }
}
