/*
 * Shared retry logic for ad loaders. Each failed load increments a counter, then either reposts
 * retryTask on the main thread after 10 seconds or gives up and reports the error to the load
 * listener. While the device has no network, it also registers a single network-state observer
 * through the main thread, which removeNetStateObserver later unregisters.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

public abstract class BaseAdLoader {

    public GameAdLoadListener loadListener;
    public GameAdShowListener showListener;
    public int retryCount = 0;
    public boolean loading = false;

    public final NativeAdRetryRunnable retryTask = new NativeAdRetryRunnable(this);
    public volatile NetStateObserver netStateObserver;

    public abstract void startLoad();

    public void onLoadFailed(int errCode, String errMsg) {
        retryCount++;
        // Gives up on the third failure (retryCount 3), or at once when the net state is -1; with
        // a network, failures 1 and 2 each retry after 10000 ms.
        if (retryCount > 2 || (NetStateSync.getNetState() == -1)) {
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(errCode, errMsg);
            }
            GameAdLog.debug("GAD_Process", "Load ad fail too times, stop to load GameNativeAd");
        } else {
            GameAdLog.debug("GAD_Process", "GameNativeAd Ad load failed, try after " + 10000 + " try times " + retryCount);
            GameCoreInitializer.get().mainThreadHandler.postDelayed(retryTask, 10000);
        }
        loading = false;
        addNetStateObserver();
    }

    private void addNetStateObserver() {
        // Synchronized on this loader so that concurrent failures cannot create two observers.
        synchronized (this) {
            if (NetStateSync.getNetState() == -1) {
                if (netStateObserver != null) {
                    GameAdLog.debug("GAD_Process", "GameNativeAd addNetStateObserver()-> ever add observer");
                } else {
                    netStateObserver = new NetStateObserver(this, NetStateSync.getNetState());
                    GameCoreInitializer.get().mainThreadHandler.post(new NetObserverRegistrar(this, netStateObserver));
                }
            }
        }
    }

    public void removeNetStateObserver() {
        synchronized (this) {
            if (netStateObserver != null) {
                NetStateObserver observer = netStateObserver;
                // The field is cleared under the lock and the unregistration is posted to the main
                // thread, so a later failure can register a fresh observer.
                netStateObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new NetObserverRemoveTask(observer));
            } else {
                GameAdLog.debug("GAD_Process", "Never add net observer.");
            }
        }
    }
}
