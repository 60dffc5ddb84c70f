/*
 * Receives H5 bridge callbacks for a float ball and passes the work on to tasks run through
 * ExecutorHolder. A page-load signal marks the FloatBallInitializer as initialized and flushes its
 * pending queue. A red dot count is handed to a visibility task.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.view.webview.H5Bridge;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.ArrayList;

public final class FloatBallBridgeListener implements H5Bridge.CommonBridge.Listener{

    public final FloatBallInitializer floatBall;

    public FloatBallBridgeListener(FloatBallInitializer floatBall) {
        this.floatBall=floatBall;
    }

    @Override
    public final void receiverPageLoadFinish() {
        GameAdLog.debug("GAD_Ball","receiverPageLoadFinish");
        GameSDKUtils.LOG.d("FloatBall receiverPageLoadFinish");
        floatBall.initialized=true;
        ArrayList list=floatBall.pendingQueue.getItems();
        // A null or empty queue schedules nothing; otherwise the queued items go to
        // PendingItemsTask on the executor.
        if (list!=null&&!list.isEmpty()){
            ExecutorHolder.execute(new PendingItemsTask(this, list));
        }
    }

    @Override
    public final void receiverRedDotsNumber(int num) {
        GameSDKUtils.LOG.d("FloatBall receiverRedDotsNumber() -> redDotsNumber:" + num);
        ExecutorHolder.execute(new FloatBallVisibilityTask(this, num));
    }
}
