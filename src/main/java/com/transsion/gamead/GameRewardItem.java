/*
 * Reward type and amount, with a shared default reward constant.
 */
package com.transsion.gamead;

public interface GameRewardItem {

    String getType();

    int getAmount();

    GameRewardItem DEFAULT_REWARD = new RewardItemImpl();
}
