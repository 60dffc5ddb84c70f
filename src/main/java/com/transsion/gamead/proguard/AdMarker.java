/*
 * Empty interface with no methods that types can implement as a marker.
 */
package com.transsion.gamead.proguard;

public interface AdMarker {}
