package com.transsion.gamead;

/**
 * Show callbacks of a rewarded ad: those of GameAdShowListener and the earned reward.
 */
public interface GameAdRewardShowListener extends GameAdShowListener {
    /**
     * 用户获得奖励
     *
     * @param rewardItem 奖励
     */
    void onUserEarnedReward(GameRewardItem rewardItem);
}
