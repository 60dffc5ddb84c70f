package com.transsion.gamead.proguard;

public final class PsConnectParams extends AdRequestBundle {

    /**
     * state is passed through unchanged with the psConnect action.
     */
    public PsConnectParams(int state) {
        params.putString("target", "gamead");
        params.putInt("version_type", 3);
        params.putString("action", "psConnect");
        params.putInt("state", state);
    }
}
