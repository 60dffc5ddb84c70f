/*
 * Callbacks from FloatBallSubview, fired after it joins the window and after it leaves it.
 */
package com.transsion.gamead.proguard;

public interface FloatBallListener {
    void onShown();

    void onHidden();
}
