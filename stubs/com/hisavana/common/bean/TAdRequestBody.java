// Stand-in for the Hisavana class com.hisavana.common.bean.TAdRequestBody, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.common.bean;

import com.hisavana.common.interfacz.TAdListener;

/** Carries the listener of an ad request; the ad reads it when it calls back. */
public class TAdRequestBody {
    private TAdListener adListener;

    private TAdRequestBody(AdRequestBodyBuild build) {
        this.adListener = build.adListener;
    }

    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    public TAdListener getAdListener() {
        return adListener;
    }

    public static class AdRequestBodyBuild {
        private TAdListener adListener;

        public AdRequestBodyBuild setAdListener(TAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public TAdRequestBody build() {
            return new TAdRequestBody(this);
        }
    }
}
