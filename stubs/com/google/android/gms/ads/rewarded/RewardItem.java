// Stand-in for the AdMob interface com.google.android.gms.ads.rewarded.RewardItem, written for
// this project. It is used only for building and running the project under Robolectric; it is not
// the AdMob SDK.
package com.google.android.gms.ads.rewarded;

/** The reward a user earns from a rewarded ad. */
public interface RewardItem {

    /** The reward used when none is configured: an empty type and an amount of 0. */
    RewardItem DEFAULT_REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    };

    String getType();

    int getAmount();
}
