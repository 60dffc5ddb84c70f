/*
 * Contract for setting the listener that receives rewarded ad show callbacks.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdRewardShowListener;

public interface RewardShowApi {

    void setShowListener(GameAdRewardShowListener showListener);
}
