/*
 * Reruns every RewardTest case with source 1 instead of the default.
 */
package com.transsion.gamead;

/** The rewarded job through Hisavana. */
public class RewardHisavanaTest extends RewardTest {

    @Override
    int source() {
        return 1;
    }
}
