/*
 * Analytics event for ad sources: the constructor sets the shared fields, and one chained setter
 * picks the action before track sends it.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

public class SourceRequestEvent extends AnalyticsEventBase{

    public SourceRequestEvent(){
        bundle.putString("target","gamead");
        bundle.putInt("version_type",2);
    }

    public SourceRequestEvent setInitAction(){
        bundle.putString("action","init");
        return this;
    }

    public SourceRequestEvent setSourceRequest(String result, String source){
        bundle.putString("action","source_request");
        bundle.putString("result",result);
        // A null or empty source is left out of the bundle.
        if(!TextUtils.isEmpty(source)){
            bundle.putString("source",source);
        }
        return this;
    }
}
