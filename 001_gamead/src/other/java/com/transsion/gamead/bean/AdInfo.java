/*
 * One ad entry as read from JSON by Gson, plus local flags that track its display and image
 * caching.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.File;

@Keep
public class AdInfo {

    public String id;

    public String adIcon;
    public int adType;

    public String downUrl;
    public String downUrlBackup;
    public String imageUrl;

    /**
     * Defaults to 2 when the JSON gives no screen value.
     */
    public int screen = 2;

    /**
     * Gson maps the JSON key "packageName" to this field.
     */
    @SerializedName("packageName")
    public String pkg;

    public boolean expired = false;

    public boolean showed = false;

    /**
     * Being transient, cached and imageFile are skipped by Gson, so they hold only local state and
     * start false and null after parsing.
     */
    public transient boolean cached = false;

    public transient File imageFile;

    @Override
    public String toString() {
        return "AdInfo{" +
                "id='" + id + '\'' +
                ", adType='" + adType + '\'' +
                ", screen='" + screen + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", downUrlBackup='" + downUrlBackup + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", adIcon='" + adIcon + '\'' +
                ", pkg='" + pkg + '\'' +
                ", expired=" + expired +
                ", showed=" + showed +
                ", cached=" + cached +
                ", imageFile=" + imageFile +
                '}';
    }

    /**
     * Copies only the id, the three URLs, the icon and the package, leaving adType, screen, the
     * flags and imageFile as they were.
     */
    public void clone(AdInfo adInfo) {
        id = adInfo.id;
        downUrl = adInfo.downUrl;
        downUrlBackup = adInfo.downUrlBackup;
        imageUrl = adInfo.imageUrl;
        adIcon = adInfo.adIcon;
        pkg = adInfo.pkg;
    }
}
