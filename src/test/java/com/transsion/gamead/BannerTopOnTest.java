package com.transsion.gamead;

/** The banner job through TopOn. */
public class BannerTopOnTest extends BannerTest {

    @Override
    int source() {
        return 3;
    }
}
