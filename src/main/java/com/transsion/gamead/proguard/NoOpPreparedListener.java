/*
 * Prepared callback for the native ad's VideoView that does nothing; the caller starts playback
 * itself.
 */
package com.transsion.gamead.proguard;

import android.media.MediaPlayer;

public final class NoOpPreparedListener implements MediaPlayer.OnPreparedListener {
    public NoOpPreparedListener() {
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
    }
}
