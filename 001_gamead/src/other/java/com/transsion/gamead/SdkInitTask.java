/*
 * Starts SDK initialization. It tracks a pluginInitFirst event and sets LoadFlags.initialized,
 * then initializes AdInitializer from the activity's application with env, test devices, debug
 * flag and total switch. Last, it tracks the PluginInitParams event.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.LoadFlags;
import com.transsion.gamead.proguard.PluginInitParams;

public final class SdkInitTask implements Runnable {

    public final String env;
    public final boolean debuggable;
    public final boolean totalSwitch;
    public final Activity activity;

    public SdkInitTask(Activity activity, String env, boolean debuggable, boolean totalSwitch) {
        this.activity = activity;
        this.env = env;
        this.debuggable = debuggable;
        this.totalSwitch = totalSwitch;
    }

    @Override
    public void run() {

        // The first event is sent before init, so it is recorded even if init throws.
        Bundle bundle = new Bundle();
        bundle.putString("target", "gamead");
        bundle.putString("action", "pluginInitFirst");
        bundle.putString("pluginVersion", "1.1.0.0");
        GameAnalytics.tracker(bundle);

        // The flag is set before AdInitializer.init runs, so code that reads it during init
        // already sees true.
        LoadFlags.initialized = true;

        AdInitializer.init(
                new AdInitializer
                        .Builder(activity.getApplication())
                        .setEnv(env)
                        .setTestDeviceIds(UtSupport.testDevices)
                        .setDebuggable(debuggable)
                        .setTotalSwitch(totalSwitch)
        );

        GameAnalytics.tracker(new PluginInitParams().bundle);
    }
}
