/*
 * Main-thread task posted by GameAd.onLoadFailed that registers the network observer forever.
 * LiveData.observeForever asserts it runs on the main thread, hence the post.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

class GameAd$2 implements Runnable {
    final Observer val$netStateObserver;
    final GameAd owner;

    GameAd$2(GameAd owner, Observer observer) {
        this.owner = owner;
        this.val$netStateObserver = observer;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.i(this.owner.adTag + " run()-> add net observer");
        NetStateSync.getNetStateLiveData().observeForever(this.val$netStateObserver);
    }
}
