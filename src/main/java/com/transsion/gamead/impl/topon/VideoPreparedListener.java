/*
 * Receives the native ad video's prepared event and takes no action on it.
 */
package com.transsion.gamead.impl.topon;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    VideoPreparedListener(TopOnNativeAd owner) {
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
    }
}
