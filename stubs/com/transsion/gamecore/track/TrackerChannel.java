// Stand-in for the game-core library's TrackerChannel, written for this project from its callers:
// a type that TrackerHelper.getTracker() hands out and ChannelHelper.getChannel() takes; the SDK
// calls no member on it.
package com.transsion.gamecore.track;

public interface TrackerChannel {
}
