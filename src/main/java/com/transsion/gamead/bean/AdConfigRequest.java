/*
 * Plain holder for the app and device fields of an ad-config request; @Keep stops code shrinking
 * from renaming or removing them.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

@Keep
public class AdConfigRequest {

    public String app_pkg;
    public String app_key;
    public String brand;
    public String model;
    public String android_ver;
    public String app_ver;
    public String lang;
    public String channel;
    public String mcc;

    public Boolean localFile;
}
