/*
 * Delivers init state changes on the looper it was built with. It reads "state" from the message
 * data and passes it to GameAdManager2.initListener, adding the stored error message only when the
 * state is 400.
 */
package com.transsion.gamead;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class InitStateHandler extends Handler {

    public InitStateHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int state = msg.getData().getInt("state");
        InitListener mInitListener = GameAdManager2.initListener;
        if (mInitListener != null) {
            mInitListener.onStateChange(state, state == 400 ? GameAdManager2.errorMessage : "");
        }
    }
}
