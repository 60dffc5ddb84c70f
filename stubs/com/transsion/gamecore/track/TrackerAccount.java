// Stand-in for the game-core library's TrackerAccount, written for this project from its callers:
// a type that TrackerHelper.getTracker() hands out; the SDK calls no member on it.
package com.transsion.gamecore.track;

public interface TrackerAccount {
}
