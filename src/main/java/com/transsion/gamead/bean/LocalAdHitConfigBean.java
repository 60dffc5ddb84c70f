/*
 * Pairs an ad source type with a network type name, both set once in the constructor.
 */
package com.transsion.gamead.bean;

public class LocalAdHitConfigBean {
    public int adSourceType;
    public String networkType;
    public LocalAdHitConfigBean(int adSourceType,String networkType){
        this.adSourceType=adSourceType;
        this.networkType=networkType;
    }
}
