/*
 * Empty annotation type with no members, retention or target declared.
 */
package com.transsion.gamead.floatball;

public @interface FloatBallSubview$Orientation {}
