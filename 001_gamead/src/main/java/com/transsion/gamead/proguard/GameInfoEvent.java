package com.transsion.gamead.proguard;

public final class GameInfoEvent extends AdRequestBundle {

    /**
     * "callBySupport" records whether LoadFlags.initialized was set when this event was built.
     */
    public GameInfoEvent(String gameId) {
        params.putString("target", "gamead");
        params.putInt("version_type", 3);
        params.putString("action", "gameInfo");
        params.putString("platform", gameId);
        params.putBoolean("callBySupport", LoadFlags.initialized);
    }
}
