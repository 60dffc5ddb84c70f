/*
 * Holds a FloatBallInitializer together with an Application in two final fields that are set once
 * by the constructor.
 */
package com.transsion.gamead.proguard;

import android.app.Application;

public final class FloatBallParams {

    public final FloatBallInitializer config;
    public final Application application;

    public FloatBallParams(FloatBallInitializer config, Application application) {
        this.config = config;
        this.application = application;
    }
}
