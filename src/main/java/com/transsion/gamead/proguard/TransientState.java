/*
 * Process-wide static state, last action and extras Bundle. The state and action start at -1.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;

public abstract class TransientState {

    private static final int DEF = -1;

    public static int lastState = DEF;
    public static int lastAction = DEF;
    public static Bundle extras;
}
