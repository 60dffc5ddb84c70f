/*
 * Reruns every InterstitialTest case with source 1 instead of the default.
 */
package com.transsion.gamead;

/** The interstitial job through Hisavana. */
public class InterstitialHisavanaTest extends InterstitialTest {

    @Override
    int source() {
        return 1;
    }
}
