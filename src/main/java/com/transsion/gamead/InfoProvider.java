/*
 * Reports an ad's unit id and numeric channel id to listener callbacks.
 */
package com.transsion.gamead;

public interface InfoProvider {
    String getUnitId();
    int getChannelId();
}
