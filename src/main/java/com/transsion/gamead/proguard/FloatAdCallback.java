/*
 * Combines the load and action listener callbacks into a single type.
 */
package com.transsion.gamead.proguard;

public interface FloatAdCallback extends FloatAdLoadListener, FloatAdActionListener {
}
