package com.transsion.gamead;

import androidx.annotation.NonNull;

/**
 * Receives load results. p gives the unit id and channel id of the ad.
 */
public interface GameAdLoadListener2 {

    void onAdLoaded(@NonNull InfoProvider p);

    void onAdFailedToLoad(@NonNull InfoProvider p,  int code,  String msg) ;
}
