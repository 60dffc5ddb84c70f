/*
 * Three calls the bridge makes: check whether a listener exists, start an activity, and poll its
 * state by name and validateWay.
 */
package com.transsion.gamead.policy.activity;

/**
 * The side of ActivityStartManager that the H5 activity bridge uses: starting a game activity
 * through the host's listener and reading its state back.
 */
public interface ActivityStartHelper {

    /**
     * 1 when a start listener is set, otherwise -1.
     */
    int getListenerState();

    /**
     * Takes the same name and validateWay pair that getState reads, plus an extra activityInfo
     * string.
     */
    void recordAndStart(String activityName, int validateWay, String activityInfo);

    /**
     * 1: standby (default), 2: started, 3: ended.
     */
    int getState(String activityName, int validateWay);
}
