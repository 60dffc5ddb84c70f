/*
 * Analytics bundle for plugin initialization, preset with target gamead, action pluginInit and a
 * fixed plugin version.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;

public final class PluginInitParams extends AdRequestBundle {
    public PluginInitParams() {
        Bundle params = this.bundle;
        params.putString("target", "gamead");
        params.putString("action", "pluginInit");
        params.putString("pluginVersion", "1.1.0.0");
    }
}
