/*
 * Reruns every RewardTest case with source 3 instead of the default.
 */
package com.transsion.gamead;

/** The rewarded job through TopOn. */
public class RewardTopOnTest extends RewardTest {

    @Override
    int source() {
        return 3;
    }
}
