/*
 * Callbacks for a shown ad: display, failure with code and message, close, click, impression and
 * earned reward, each with the ad's InfoProvider.
 */
package com.transsion.gamead;

import androidx.annotation.NonNull;

public interface GameAdShowListener2 {

    void onShow(@NonNull InfoProvider info);

    void onShowFailed(@NonNull InfoProvider info,  int code,  String msg) ;

    void onClose(@NonNull InfoProvider info) ;

    void onClick(@NonNull InfoProvider info) ;

    void onImpression(@NonNull InfoProvider info) ;

    void onUserEarnedReward(@NonNull InfoProvider info, GameRewardItem rewardItem) ;
}
