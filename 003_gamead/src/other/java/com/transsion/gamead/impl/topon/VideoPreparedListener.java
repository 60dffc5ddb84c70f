/*
 * Receives the native video's prepared event and takes no action.
 */
package com.transsion.gamead.impl.topon;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
        //不进行操作
    }
}
