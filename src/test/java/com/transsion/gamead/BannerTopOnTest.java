/*
 * Reruns BannerTest with source 3, where showBanner reports only onAdLoaded.
 */
package com.transsion.gamead;

import java.util.Arrays;
import java.util.List;

/** The banner job through TopOn. */
public class BannerTopOnTest extends BannerTest {

    @Override
    int source() {
        return 3;
    }

    @Override
    List<String> showBannerCalls() {
        return Arrays.asList("onAdLoaded");
    }
}
