package com.transsion.gamead;

import androidx.annotation.NonNull;

/**
 * Display lifecycle callbacks. Each receives the InfoProvider of the ad involved.
 */
public interface GameAdShowListener2 {

    void onShow(@NonNull InfoProvider p);

    void onShowFailed(@NonNull InfoProvider p,  int code,  String msg) ;

    void onClose(@NonNull InfoProvider p) ;

    void onClick(@NonNull InfoProvider p) ;

    void onImpression(@NonNull InfoProvider p) ;

    void onUserEarnedReward(@NonNull InfoProvider p, GameRewardItem rewardItem) ;
}
