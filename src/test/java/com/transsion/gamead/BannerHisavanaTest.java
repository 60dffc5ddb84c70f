/*
 * Reruns every BannerTest case with source 1 instead of the default.
 */
package com.transsion.gamead;

/** The banner job through Hisavana. */
public class BannerHisavanaTest extends BannerTest {

    @Override
    int source() {
        return 1;
    }
}
