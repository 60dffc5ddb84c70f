/*
 * Reports the type and amount of the ads library's RewardItem.DEFAULT_REWARD, not values from a
 * delivered ad.
 */
package com.transsion.gamead;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardItemImpl implements GameRewardItem {

    @Override
    public String getType() {
        return RewardItem.DEFAULT_REWARD.getType();
    }

    @Override
    public int getAmount() {
        return RewardItem.DEFAULT_REWARD.getAmount();
    }
}
