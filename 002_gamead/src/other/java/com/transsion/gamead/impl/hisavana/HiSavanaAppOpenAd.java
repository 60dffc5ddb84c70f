/*
 * Starts an app-open splash ad by launching AppOpenActivity in a new task, passing the unit id and
 * a time limit as the "id" and "time" extras. The constructor registers this object with the
 * process lifecycle. Once loadAd has set pendingShow, every ON_START of the app, such as a return
 * from the background, launches the activity again. The first launch uses the caller's seconds and
 * later launches use 1.
 */
package com.transsion.gamead.impl.hisavana;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.AppOpenAd;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.RequestFlags;
import com.transsion.gamecore.GameCoreInitializer;

public class HiSavanaAppOpenAd extends GameAd implements AppOpenAd, LifecycleObserver  {

    private String unitId;
    private int showTimeSeconds = 0;
    private boolean pendingShow = false;
    private RequestFlags.AdTracker adTracker;

    /**
     * A null or blank id leaves adTracker null and skips observer registration, so onStart is
     * never delivered and loadAd reports no request.
     */
    public HiSavanaAppOpenAd(String optId) {
        this.unitId = optId;
        if (optId == null || optId.trim().length() == 0) {
            return;
        }
        adTracker =  new RequestFlags.AdTracker(optId);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void loadAd(int maxloadToShowSeconds, GameAdLoadListener loadListener) {
        // pendingShow is never cleared afterwards, so the flag keeps foreground relaunches from
        // onStart active for the life of this object.
        this.pendingShow = true;
        this.loadListener = loadListener;
        this.showTimeSeconds = maxloadToShowSeconds;
        launchActivity();
        // This runs after the first launch, so relaunches from onStart pass time=1, giving
        // AppOpenActivity a one-second window in which a loaded ad may still show.
        showTimeSeconds = 1;
        if (adTracker != null) {
            adTracker.request().report();
        }
    }


    private void launchActivity(){
        if(pendingShow){
            Intent intent = new Intent(((GameCoreInitializer) AdInitializer.get()).application, AppOpenActivity.class);
            intent.putExtra("id", unitId);
            intent.putExtra("time", showTimeSeconds);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((GameCoreInitializer) AdInitializer.get()).application.startActivity(intent);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        launchActivity();
    }



    @Override
    protected void reset() {

    }
}
