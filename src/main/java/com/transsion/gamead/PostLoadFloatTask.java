/*
 * On the handler, fetches the float ad for the task's activity and params and attaches the task's
 * load listener to it.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.GameFloatAd;

class PostLoadFloatTask implements Runnable {

    final LoadFloatTask task;

    PostLoadFloatTask(LoadFloatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        GameFloatAd floatAd = AdSourceFactory.getFloatAd(task.activity, task.params);
        floatAd.setLoadListener(task.listener);
    }
}
