/*
 * Immutable ad load options (application, ad type and whether to load the next ad automatically),
 * copied from a Builder whose unset fields keep Java defaults: null, 0 and false.
 */
package com.transsion.gamead;

import android.app.Application;

public class AdLoadParams {

    public final Application application;
    public final int adType;
    public final boolean autoLoadNext;

    /**
     * Copies the builder's fields at construction, so later builder changes don't reach this
     * object.
     */
    public AdLoadParams(Builder builder) {
        this.application = builder.application;
        this.autoLoadNext = builder.autoLoadNext;
        this.adType = builder.adType;
    }

    public static class Builder {
        private Application application;
        private int adType;
        private boolean autoLoadNext;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder autoLoadNext(boolean autoLoadNext) {
            this.autoLoadNext = autoLoadNext;
            return this;
        }
        public AdLoadParams build() {
            return new AdLoadParams(this);
        }
    }
}
