/*
 * Reruns every AppOpenTest case with source 3 instead of the default.
 */
package com.transsion.gamead;

/** The app-open job through TopOn. */
public class AppOpenTopOnTest extends AppOpenTest {

    @Override
    int source() {
        return 3;
    }
}
