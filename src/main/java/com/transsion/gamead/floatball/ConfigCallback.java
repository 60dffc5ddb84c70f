/*
 * Receives the config result that FloatBallInitializer.init asked for. When the result is a
 * FloatBallConfig with float_open equal to 1, it starts loading the ball's web page with the
 * config's activity URL and red-point flag.
 */
package com.transsion.gamead.floatball;

import android.content.Context;

import com.transsion.gamead.adconfig.AdConfigNotifier;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

class ConfigCallback extends AdConfigNotifier.ConfigListener {

    final Context context;
    final FloatBallInitializer initializer;

    ConfigCallback(FloatBallInitializer initializer, int adType, Context context) {
        super(adType);
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void onResult(Object result) {
        GameSDKUtils.LOG.d("FloatBall checkConfig result() -> config:" + result);
        AdLog.debug("GAD_Ball","Get the float ball config , messafe = " + result);
        // Any other result, including null, is only logged; float_open values other than 1 also
        // leave the ball unloaded.
        if (result instanceof FloatBallConfig) {
            FloatBallConfig config = (FloatBallConfig) result;
            if (config.float_open == 1) {
                AdLog.info("GAD_Ball","Need to show float ball.");
                FloatBallInitializer.initWebView(initializer, context, config.activity, config.float_red);
            }
        }
    }
}
