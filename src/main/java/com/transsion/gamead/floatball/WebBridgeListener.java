/*
 * Handles callbacks from the ball's H5 page. A load-finished signal marks the page ready and shows
 * the ball on the newest tracked activity. A red-dot count toggles the ball's red point. Both act
 * on the main thread through MainThreadPoster.
 */
package com.transsion.gamead.floatball;

import android.app.Activity;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.thread.MainThreadPoster;
import com.transsion.gamead.view.webview.CommonBridge;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.List;

class WebBridgeListener implements CommonBridge.CommonBridgeListener {

    final FloatBallInitializer owner;

    WebBridgeListener(FloatBallInitializer initializer) {
        owner = initializer;
    }

    @Override
    public void onPageLoadFinish() {
        AdLog.debug("GAD_Ball","receiverPageLoadFinish");
        GameSDKUtils.LOG.d("FloatBall receiverPageLoadFinish");
        // Set before posting, so resumes that happen in the meantime can already show the ball.
        owner.pageLoaded = true;
        final List<Activity> activities = owner.ballManager.getActivities();
        if (activities != null && !activities.isEmpty()) {
            MainThreadPoster.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("GAD_Ball","try show.");
                    // The last element is the most recently added tracked activity still alive.
                    // The list is read when the runnable runs, so it reflects changes made after
                    // posting.
                    FloatBallInitializer.showBallIfReady(owner, activities.get(activities.size() - 1));
                }
            });
        }
    }

    @Override
    public void onRedDotsNumber(final int redDotsNumber) {
        GameSDKUtils.LOG.d("FloatBall receiverRedDotsNumber() -> redDotsNumber:" + redDotsNumber);
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (owner.ballManager != null) {
                    // Any positive count shows the dot; zero or a negative count clears it.
                    owner.ballManager.setRedPoint(redDotsNumber > 0);
                }
            }
        });
    }
}
