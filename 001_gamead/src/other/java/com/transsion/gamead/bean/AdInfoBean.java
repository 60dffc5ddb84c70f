/*
 * Ad description with boxed Integer fields, so adType and openType can be null when no value is
 * set.
 */
package com.transsion.gamead.bean;

public class AdInfoBean {
    public Integer adType;
    public String planId;
    public Integer openType;
    public String appName;
    public String iconName;
    public String iconPath;
    public String appDesc;
    public String imageName;
    public String imagePath;
    public String button;
    public String link;
    public String extra;
    public String packageName;


}
