/*
 * Declares a memberless interface that types can implement purely as a tag.
 */
package com.transsion.gamead;

public interface AdMarker {
}
