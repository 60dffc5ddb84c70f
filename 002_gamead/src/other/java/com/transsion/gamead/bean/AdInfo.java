/*
 * Plain data holder for one ad entry, kept from code shrinking by the Keep annotation.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

@Keep
public class AdInfo {

    public String id;
    public String downUrl;
    public String ahaDownUrl;
    public String imageUrl;
    public long createAt;
    public long expireAt;
}
