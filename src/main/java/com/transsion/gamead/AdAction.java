/*
 * A unit of work that GameAdManager.dispatch runs against the shared manager instance.
 */
package com.transsion.gamead;

public interface AdAction {

    void perform(GameAdManager manager);
}
