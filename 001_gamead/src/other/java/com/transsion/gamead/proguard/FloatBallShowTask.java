/*
 * A Runnable that starts the float ball on the newest activity it was given, but only once the
 * shared float ball config has been initialized.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import java.util.ArrayList;

public final class FloatBallShowTask implements Runnable {

    public final FloatBallBridgeListener floatBallHolder;
    public final ArrayList<Activity> activities;

    public FloatBallShowTask(FloatBallBridgeListener holder, ArrayList<Activity> a) {
        floatBallHolder = holder;
        activities = a;
    }

    @Override
    public final void run() {
        GameAdLog.debug("GAD_Ball", "try show.");
        FloatBallInitializer config = floatBallHolder.floatBall;
        // Takes the last element of the list; an empty list throws IndexOutOfBoundsException.
        Activity activity = activities.get(activities.size() - 1);
        if (config.initialized) {
            config.manager.initBall(activity);
        }
    }
}
