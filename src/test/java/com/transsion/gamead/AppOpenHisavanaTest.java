/*
 * Reruns every AppOpenTest case with source 1 instead of the default.
 */
package com.transsion.gamead;

/** The app-open job through Hisavana. */
public class AppOpenHisavanaTest extends AppOpenTest {

    @Override
    int source() {
        return 1;
    }
}
