/*
 * Loads a HiSavana splash ad in its own activity and shows it only if loading finishes within the
 * allowed seconds from the "time" extra. onCreate starts the load and moves the task to the back.
 * AppOpenAdListener then reports load, show, click and close to AdEventReporter and calls
 * showAdIfInTime on success. The skip button finishes the activity, and onDestroy releases the
 * splash ad.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.OnSkipListener;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TSplashAd;
import com.hisavana.mediation.ad.TSplashView;
import com.transsion.gamead.R;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppOpenActivity extends Activity{

    private static class AppOpenAdListener extends TAdListener {

        /**
         * A weak reference keeps the pending ad request from holding the activity in memory after
         * it is gone.
         */
        WeakReference<AppOpenActivity> activityRef;

        AppOpenAdListener(AppOpenActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
            GameSDKUtils.LOG.d("AdOpen  --> ad load");
        }

        @Override
        public void onLoad(List<TAdNativeInfo> list) {
            super.onLoad(list);

        }

        @Override
        public void onLoad() {
            // A successful load is tracked first, then the ad is shown if it is still within its
            // time window.
            super.onLoad();
            activityRef.get().adTracker.setLoadResult(true).track();
            activityRef.get().showAdIfInTime();
            GameSDKUtils.LOG.d("AdOpen  --> ad load");
        }

        @Override
        public void onError(TAdErrorCode tAdErrorCode) {
            activityRef.get().adTracker.setLoadResult(false).track();
            GameSDKUtils.LOG.d("AdOpen  --> errorCode:" + tAdErrorCode.toString());
        }

        @Override
        public void onShow() {
            GameSDKUtils.LOG.d("AdOpen  --> showAd:");
            activityRef.get().adTracker.setShowResult(true).track();

        }

        @Override
        public void onClicked() {
            GameSDKUtils.LOG.d("AdOpen  --> ad click");
            activityRef.get().adTracker.setClick().track();

        }

        @Override
        public void onClosed() {
            GameSDKUtils.LOG.d("AdOpen  --> ad close");
            activityRef.get().adTracker.setClose().track();

        }

    }

    /**
     * Skipping closes the activity; reaching the countdown's end does nothing here.
     */
    private class SkipListener implements OnSkipListener {
        final AppOpenActivity activity = AppOpenActivity.this;

        @Override
        public void onTimeReach() {

        }

        @Override
        public void onClick() {
            activity.finish();
        }
    }

    TSplashAd splashAd;
    TSplashView splashView;

    int showSeconds;
    long startTime;
    private AdEventReporter adTracker;


    private void showAdIfInTime(){
        // Elapsed time is measured from onCreate. With time=5, a load after 3200 ms is below 5000
        // and shows; a load after 6000 ms is dropped. With time missing or 0 the threshold is 0,
        // so the ad never shows.
        long adLoadElapsedTime = System.currentTimeMillis() - startTime;
        long thresholdTime =  showSeconds * 1000L;
        if(adLoadElapsedTime < thresholdTime){
            GameSDKUtils.LOG.d("AppOpenActivity  --> onCreate");
            // The layout is set only here, so until an in-time load the activity has no content
            // view.
            setContentView(R.layout.activity_ad_appopen);
            splashView = findViewById(R.id.appopen_ad);
            splashAd.showAd(splashView);
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementId = getIntent().getStringExtra("id");
        adTracker =  new AdEventReporter(placementId);
        startTime = System.currentTimeMillis();
        showSeconds = getIntent().getIntExtra("time", 0);

        splashAd = new TSplashAd(this,placementId);
        splashAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAdListener(new AppOpenAdListener(this)).build());
        splashAd.setOnSkipListener(new SkipListener());
        splashAd.loadAd();
        // The task goes to the back right after the load starts, so the user stays in the app
        // until an ad is ready.
        moveTaskToBack(true);
        GameSDKUtils.LOG.d("AppOpenActivity  --> onCreate");
        adTracker.setUserShow().track();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(splashAd != null){
            // The splash ad is destroyed and nulled with the activity, so it is released exactly
            // once.
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showSeconds = getIntent().getIntExtra("time", 0);
    }

}
