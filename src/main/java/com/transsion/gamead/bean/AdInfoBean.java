/*
 * Plain mutable holder for one ad's fields: plan, type, icon, image, app details and extra.
 */
package com.transsion.gamead.bean;

public class AdInfoBean {
    public String planId;
    public Integer adType;
    public String iconName;
    public String iconPath;
    public String imageName;
    public String imagePath;
    public String appName;
    public String packageName;
    public String appDesc;
    public String extra;
}
