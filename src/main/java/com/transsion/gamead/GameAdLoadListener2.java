package com.transsion.gamead;

import androidx.annotation.NonNull;

/**
 * Receives load results. info gives the unit id and channel id of the ad.
 */
public interface GameAdLoadListener2 {

    void onAdLoaded(@NonNull InfoProvider info);

    void onAdFailedToLoad(@NonNull InfoProvider info,  int code,  String msg) ;
}
