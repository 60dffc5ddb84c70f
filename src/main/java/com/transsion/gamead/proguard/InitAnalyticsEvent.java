/*
 * Builds the two init analytics events, both marked target gamead and version 2: SDK init
 * completion with its first-launch flag and time taken, and ad source init with source type,
 * success count and result.
 */
package com.transsion.gamead.proguard;

public class InitAnalyticsEvent extends AnalyticsEventBase{
    public InitAnalyticsEvent(long consume,int firstLaunch){
        bundle.putString("target","gamead");
        bundle.putInt("version_type",2);
        bundle.putString("action","initComplete");
        bundle.putInt("firstLaunch", firstLaunch);
        bundle.putLong("consume", consume);
    }

    public InitAnalyticsEvent(long consume,int adSource,int success_times,int result){
        bundle.putString("target","gamead");
        bundle.putInt("version_type",2);
        bundle.putString("action","adSourceInit");
        bundle.putLong("consume", consume);
        bundle.putInt("initTimes",success_times);
        bundle.putInt("adSourceType",adSource);
        bundle.putInt("result",result);
    }
}
