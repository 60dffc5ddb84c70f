/*
 * Bean for one ad entry, holding its id, type, screen and download, image and icon URLs, plus
 * runtime flags for expired, shown and cached state. Gson fills it through its field names.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.File;

@Keep
public class AdInfo {
    public String id;
    public int adType;
    /**
     * Defaults to 2 when the source data has no value for it.
     */
    public int screen = 2;
    public String downUrl;
    public String downUrlBackup;
    public String imageUrl;
    public String adIcon;
    /**
     * Gson reads and writes this field under the JSON key "packageName" instead of "pkg".
     */
    @SerializedName(value = "packageName")
    public String pkg;
    public boolean expired = false;
    public boolean showed = false;
    /**
     * The transient fields are skipped by Gson and Java serialization, so cache state and the
     * local file are runtime-only.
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
     * Copies only id, the URLs and pkg; adType, screen, expired, showed, cached and imageFile keep
     * this object's own values.
     */
    public void clone(AdInfo info) {
        this.id = info.id;
        this.downUrl = info.downUrl;
        this.downUrlBackup = info.downUrlBackup;
        this.imageUrl = info.imageUrl;
        this.adIcon = info.adIcon;
        this.pkg = info.pkg;
    }
}
