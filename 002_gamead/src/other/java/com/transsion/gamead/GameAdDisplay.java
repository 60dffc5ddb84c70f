package com.transsion.gamead;

import androidx.annotation.Nullable;

/**
 * Both shown implementations do their show and load work on the main thread, and release does
 * nothing.
 */
public interface GameAdDisplay {
    /**
     * Release this instance when it is not needed.
     */
    void release();

    /**
     * Display ad.
     */
    void show2(@Nullable GameAdDisplayCallback callback);

    /**
     * Shows the ad if it is already loaded, otherwise makes sure it is being loaded.
     */
    void load2(@Nullable GameAdDisplayCallback callback);

}
