/*
 * Reruns every InterstitialTest case with source 3 instead of the default.
 */
package com.transsion.gamead;

/** The interstitial job through TopOn. */
public class InterstitialTopOnTest extends InterstitialTest {

    @Override
    int source() {
        return 3;
    }
}
