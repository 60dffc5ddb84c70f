// Stand-in for the Hisavana class com.hisavana.common.bean.TAdRequestBody, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.common.bean;

import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.common.interfacz.TAdditionalListener;

/** Carries the listeners of an ad request; the ad reads them when it calls back. */
public class TAdRequestBody {
    private TAdListener adListener;
    private TAdditionalListener additionalListener;

    private TAdRequestBody(AdRequestBodyBuild build) {
        this.adListener = build.adListener;
        this.additionalListener = build.additionalListener;
    }

    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    public TAdListener getAdListener() {
        return adListener;
    }

    public TAdditionalListener getAdditionalListener() {
        return additionalListener;
    }

    public static class AdRequestBodyBuild {
        private TAdListener adListener;
        private TAdditionalListener additionalListener;

        public AdRequestBodyBuild setAdListener(TAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdRequestBodyBuild setAdditionalListener(TAdditionalListener additionalListener) {
            this.additionalListener = additionalListener;
            return this;
        }

        public TAdRequestBody build() {
            return new TAdRequestBody(this);
        }
    }
}
