/*
 * A lazily created process-wide singleton that keeps the first activity-start listener and records
 * that an activity ended under a key built from its name and id in EncryptSP storage.
 */
package com.transsion.gamead.policy.activity;

import android.text.TextUtils;

import com.transsion.gamecore.util.EncryptSP;

public final class ActivityStateManager implements CPActivityInterface {

    public static volatile ActivityStateManager instance;

    /**
     * Double-checked locking on the volatile field makes sure only one instance is created, even
     * when threads race on the first call.
     */
    public static ActivityStateManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStateManager.class) {
                if (instance == null) {
                    instance = new ActivityStateManager();
                }
            }
        }
        return instance;
    }

    public StartActivityInterface startActivityListener;

    @Override
    public final void listenerActivityStart(StartActivityInterface listener) {
        // Only the first listener is kept; later calls are ignored, even if they pass a different
        // listener.
        if (startActivityListener == null) {
            startActivityListener = listener;
        }
    }

    /**
     * For example, a name of "Main" with id 7 gives "Main._.7". A null or empty name gives an
     * empty key.
     */
    public static String buildActivityKey(int activityId, String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return "";
        }
        return activityName + "._." + activityId;
    }

    @Override
    public final void endActivity(String activityName, int activityId) {
        // Stores 3 under the activity's key.
        EncryptSP.putInt(buildActivityKey(activityId, activityName), 3);
    }
}
