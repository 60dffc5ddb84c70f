/*
 * Builds a gamead psConnect request bundle with version_type fixed at 3 and the caller's
 * connection state.
 */
package com.transsion.gamead.proguard;

public final class PsConnectParams extends AdRequestBundle {

    public PsConnectParams(int state) {
        bundle.putString("target", "gamead");
        bundle.putInt("version_type", 3);
        bundle.putString("action", "psConnect");
        bundle.putInt("state", state);
    }
}
