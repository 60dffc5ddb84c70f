/*
 * Keeps a state per activity in encrypted preferences and passes start requests to one registered
 * listener, through a lazily created singleton exposed as two interfaces. Keys join the activity
 * name and validation way; getState reads 1 when nothing is stored, recordAndStart writes 2 and
 * then notifies, endActivity writes 3.
 */
package com.transsion.gamead.policy.activity;

import android.text.TextUtils;

import com.transsion.gamecore.util.EncryptSP;

public class ActivityStartManager implements CPActivityInterface,ActivityStartHelper{
    private StartActivityInterface startListener;
    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private static volatile ActivityStartManager instance;
    private static ActivityStartManager getInstance(){
        if(null == instance){
            synchronized (ActivityStartManager.class){
                if(null == instance){
                    instance = new ActivityStartManager();
                }
            }
        }
        return instance;
    }
    private ActivityStartManager(){}

    public static CPActivityInterface getActivityInterface(){
        return getInstance();
    }

    public static ActivityStartHelper getStartHelper(){
        return getInstance();
    }

    @Override
    public void listenerActivityStart(StartActivityInterface listener) {
        // Once a listener is held, later registrations are ignored.
        if(null == startListener) startListener = listener;
    }

    @Override
    public void endActivity(String activityName,int validateWay) {
        EncryptSP.putInt(buildKey(activityName, validateWay), 3);
    }

    private String buildKey(String activityName,int type){
        if(TextUtils.isEmpty(activityName)) return "";
        // For example, name "quiz" with way 1 gives key "quiz._.1"; an empty or null name gives
        // the empty key, shared by all such names.
        return activityName+"._."+type;
    }

    public int getListenerState(){
        if(null != startListener){
            return 1;
        }
        return -1;
    }

    public void recordAndStart(String activityName,int validateWay, String activityInfo) {
        EncryptSP.putInt(buildKey(activityName, validateWay), 2);
        if(null != startListener){
            startListener.startActivity(activityName,validateWay,activityInfo);
        }
    }

    // 1: standby (default), 2: started, 3: ended
    public int getState(String activityName,int validateWay){
        return EncryptSP.getInt(buildKey(activityName, validateWay), 1);
    }
}
