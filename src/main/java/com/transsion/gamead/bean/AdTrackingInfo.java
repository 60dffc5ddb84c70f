/*
 * Immutable record of an ad's id and URLs that is passed to the listener callbacks; the reporter
 * reads only adId from it.
 */
package com.transsion.gamead.bean;

public class AdTrackingInfo {
    public final String adId;
    public final String downUrl;
    public final String ahaDownUrl;
    public final String imageUrl;

    public AdTrackingInfo(String adId, String downUrl,
                          String ahaDownUrl, String imageUrl) {
        this.adId = adId;
        this.downUrl = downUrl;
        this.ahaDownUrl = ahaDownUrl;
        this.imageUrl = imageUrl;
    }
}
