/*
 * Wraps a caller's optional runnable for the TWA launcher: when run, it logs the builder's URI
 * with an already-open message and then runs the wrapped runnable if one was given.
 */
package com.transsion.gamead.twa;

import android.util.Log;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

class AlreadyOpenRunnable implements Runnable {
    final TrustedWebActivityIntentBuilder builder;
    final Runnable runnable;

    AlreadyOpenRunnable(TrustedWebActivityIntentBuilder builder, Runnable runnable) {
        this.builder = builder;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Log.d("H5Entrance", "url-> " + builder.getUri() + " is already open.");
        if (runnable != null) {
            runnable.run();
        }
    }
}
