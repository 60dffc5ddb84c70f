/*
 * Builds a bundle with fixed target, version_type and action keys for a deeplink action. The
 * caller's params are copied last, so any of those keys in params overrides the default.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;

public final class DeepLinkParams extends AdRequestBundle{

    public DeepLinkParams(Bundle params) {
        this.bundle.putString("target", "gamead");
        this.bundle.putInt("version_type", 3);
        this.bundle.putString("action", "deeplink");
        if (params!=null){
            this.bundle.putAll(params);
        }
    }
}
