/*
 * Holds the one shared NetworkState that the network refresh and monitoring code update and read.
 */
package com.transsion.gamead;

public abstract class AdHolder {
    public static final NetworkState networkState = new NetworkState();

}
