/*
 * Reruns every NativeTest case with source 3 instead of the default.
 */
package com.transsion.gamead;

/** The native job through TopOn. */
public class NativeTopOnTest extends NativeTest {

    @Override
    int source() {
        return 3;
    }
}
