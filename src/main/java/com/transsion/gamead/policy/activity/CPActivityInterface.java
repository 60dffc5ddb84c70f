/*
 * Lets callers register a start callback and mark an activity ended, keyed by activity name and
 * validation way.
 */
package com.transsion.gamead.policy.activity;

public interface CPActivityInterface {

    void listenerActivityStart(StartActivityInterface listener);

    void endActivity(String activityName,int validateWay);

    interface StartActivityInterface {
        void startActivity(String activityName,int validateWay,String activityInfo);
    }
}
