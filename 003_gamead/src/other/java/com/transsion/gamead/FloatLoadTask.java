/*
 * Runs on the main thread to fetch the float ad for the owner's activity and layout params, then
 * starts loading it with the owner's listener.
 */
package com.transsion.gamead;

import com.transsion.gamead.impl.floatad.FloatAd;

class FloatLoadTask implements Runnable {
    final FloatLoadPostTask owner;

    FloatLoadTask(FloatLoadPostTask floatLoadPostTask) {
        owner = floatLoadPostTask;
    }

    @Override
    public void run() {
        final FloatAd floatAd = GameAdProvider.getFloatAd(owner.activity, owner.layoutParams);
        floatAd.load(owner.loadListener);
    }
}
