/*
 * Main-thread hop that calls loadAd3 on the ad held by the parent's observer.
 */
package com.transsion.gamead.impl;

class GameAd$4$1$1 implements Runnable {
    final GameAd$4$1 parent;

    GameAd$4$1$1(GameAd$4$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.observer.ad.loadAd3();
    }
}
