/*
 * Flat request parameters for the ad-config call, all public and set by the caller, and kept
 * intact under code shrinking by @Keep.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

@Keep
public class AdConfigRequest {


    // 请求参数
    public String country_code;
    public String app_pkg;
    public String app_ver;
    public String app_key;
    public String model;
    public String brand;
    public String android_ver;
    public String mcc;
    public String gaid;
    public int offVersion;
    public String version_name;
    public int version_type;
    public String lang;
}
