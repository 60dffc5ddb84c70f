/*
 * Provides shared retry logic for rewarded ad loaders: subclasses do the actual load and report
 * failures through onLoadFailed, which reschedules loads on a main-thread handler. Ordinary
 * failures are retried up to three times, 15 s apart. Once the network receiver reports
 * connectivity, onNetworkRestored switches to a network-retry mode with at most two retries, 10 s
 * apart. release unregisters the receiver, cancels queued retries, resets the counters and calls
 * the subclass destroy.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

public abstract class BaseRewardController {

    public Context context;
    public int loadRetryCount = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean attached = false;
    public boolean isIdle = true;
    public NetworkChangeReceiver2 networkReceiver;
    public boolean isNetworkRetry = false;
    public boolean pendingRetry = false;
    public boolean wasPendingRetry = false;
    public int networkRetryCount = 0;
    public final RewardEvent eventParams;
    public final int stateNormal = 1;
    public final int stateRetry = 2;
    public int loadState = 0;

    public BaseRewardController() {
        eventParams = new RewardEvent(AdUnitIds.getSecondaryAdUnitId());
    }

    public static void onNetworkRestored(BaseRewardController self) {
        // Only a controller that is not idle and has retrying enabled reacts; pending handler
        // tasks are dropped so that the fresh network retry is the only one queued.
        if (!self.isIdle && AdConfig.INSTANCE.enabled) {
            self.handler.removeCallbacksAndMessages(null);
            self.loadRetryCount = 0;
            self.networkRetryCount = 0;
            self.isNetworkRetry = true;
            self.wasPendingRetry = false;
            // A timed retry that was still pending is remembered in wasPendingRetry, which later
            // decides whether the listener hears the final failure.
            if (self.pendingRetry) {
                self.pendingRetry = false;
                self.wasPendingRetry = true;
            }
            // This call uses one of the two network retries: networkRetryCount goes from 0 to 1
            // here, from 1 to 2 after the next failure, and a third failure hits the limit.
            self.retryOnNetwork(-1, "", null);
        }
    }

    public abstract void load();
    public abstract void setLoadListener(GameAdLoadListener loadListener);
    public abstract void show(Activity activity, GameAdRewardShowListener showListener);
    public abstract boolean isReady();
    public abstract void destroy();
    public abstract void notifyFailure(int code, String message, GameAdLoadListener listener);

    public final void release() {
        if (this.networkReceiver != null) {
            // unregisterReceiver is called on the application context, so a controller whose
            // context was cleared takes one from AdSingletons.helper.
            if (this.context == null) {
                this.context = AdSingletons.helper.getContext();
            }
            try {
                this.context.getApplicationContext().unregisterReceiver(this.networkReceiver);
                this.networkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.handler.removeCallbacksAndMessages(null);
        this.loadRetryCount = 0;
        this.networkRetryCount = 0;
        this.isNetworkRetry = false;
        this.destroy();
        this.isIdle = true;
        this.attached = false;
        this.context = null;
    }

    public final void retryOnNetwork(int code, String msg, GameAdLoadListener listener) {
        if (this.networkRetryCount >= 2) {
            GameAdLog.debug("GAD_Reward", "Up to max retry time while network is connect.");
            // After the limit, the failure reaches the listener only if a timed retry was pending
            // when the network came back; otherwise nothing is reported.
            if (this.wasPendingRetry && listener != null) {
                this.notifyFailure(code, msg, listener);
            }
        } else {
            ++this.networkRetryCount;
            GameAdLog.debug("GAD_Reward", "Will retry to load reward due to network is connect. Current retry time is " + this.networkRetryCount);
            this.handler.postDelayed(new RewardRetryTaskQuiet(this), 10000L);
        }
    }

    public final void onLoadFailed(int code, String msg, GameAdLoadListener listener) {
        if (this.isNetworkRetry) {
            this.retryOnNetwork(code, msg, listener);
        } else {
            // For example, the first three failures each post a RewardRetryTask 15000 ms later,
            // and the fourth goes to notifyFailure and clears the pending flag.
            if (this.loadRetryCount >= 3) {
                this.notifyFailure(code, msg, listener);
                this.pendingRetry = false;
            } else {
                this.pendingRetry = true;
                int interval = 5000 * 3;
                ++this.loadRetryCount;
                GameAdLog.debug("GAD_Reward", "Will retry to load reward in next time = " + interval + ",current retry time = " + this.loadRetryCount);
                this.handler.postDelayed(new RewardRetryTask(this), interval);
            }
        }
    }
}
