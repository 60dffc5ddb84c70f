/*
 * Public fields carrying app and device identifiers; @Keep stops the shrinker from renaming them,
 * so field names survive for reflection-based serialization.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

@Keep
public class AdConfigRequest {
    //请求ad——info所需参数

    public String app_pkg;//包名
    public String brand;//品牌
    public String model;//机型
    public String app_key;//标识
    public String app_ver;//内部版本
    public String android_ver;//操作系统版本
    public String mcc;
    public String lang;
    public String channel;//应用商店
}
