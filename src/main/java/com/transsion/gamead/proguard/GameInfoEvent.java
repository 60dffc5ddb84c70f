/*
 * Analytics event for game info: fixed target, version and action, the given game id as platform,
 * and the current LoadFlags.initialized value.
 */
package com.transsion.gamead.proguard;

public final class GameInfoEvent extends AdRequestBundle {

    public GameInfoEvent(String gameId) {
        bundle.putString("target", "gamead");
        bundle.putInt("version_type", 3);
        bundle.putString("action", "gameInfo");
        bundle.putString("platform", gameId);
        bundle.putBoolean("callBySupport", LoadFlags.initialized);
    }
}
