/*
 * Describes one ad entry. @Keep keeps field names intact so JSON mapping survives shrinking, and
 * the two transient fields hold local state that Gson skips when reading or writing.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.File;

@Keep
public class AdInfo {

    public String id;
    /**
     * The JSON key is packageName, not pkg.
     */
    @SerializedName("packageName")
    public String pkg;
    public int adType;
    public int screen = 2;
    public String downUrl;
    public String downUrlBackup;
    public String imageUrl;
    public String adIcon;
    public boolean expired = false;
    public boolean showed = false;
    /**
     * Transient, so Gson neither fills nor writes it; it only reflects local state.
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
     * Copies only the identity and URL fields from adInfo; adType, screen, expired, showed and the
     * cache fields keep their current values. It overloads Object.clone rather than overriding it.
     */
    public void clone(AdInfo adInfo) {
        this.id = adInfo.id;
        this.downUrl = adInfo.downUrl;
        this.downUrlBackup = adInfo.downUrlBackup;
        this.imageUrl = adInfo.imageUrl;
        this.adIcon = adInfo.adIcon;
        this.pkg = adInfo.pkg;
    }
}
