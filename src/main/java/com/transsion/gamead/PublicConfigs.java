/*
 * Compile-time constant flag, inlined into any code that reads it.
 */
package com.transsion.gamead;

public class PublicConfigs {

    public static final boolean isPure = false;
}
