/*
 * Main-thread stage of an app-open load: if ads are enabled, it loads the app-open ad with the
 * owner's first activity slot, its seconds limit and its listener; otherwise it only logs.
 */
package com.transsion.gamead;

import com.transsion.gamead.impl.AdLoader2;
import com.transsion.gamecore.util.GameSDKUtils;

class AppOpenLoadTask implements Runnable {
    final AppOpenPostTask owner;

    AppOpenLoadTask(AppOpenPostTask appOpenPostTask) {
        owner = appOpenPostTask;
    }

    @Override
    public void run() {
        if(!AdManager.isAdEnabled()){
            GameSDKUtils.LOG.d("AppOpen AD is closed.");
            return;
        }
        final AdLoader2 appOpenAd = GameAdProvider.getAppOpenAd();
        appOpenAd.loadAd(owner.curActivity[0], owner.maxLoadToShowSeconds, owner.loadListener);
    }
}
