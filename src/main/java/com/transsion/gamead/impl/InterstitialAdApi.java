/*
 * Empty type that InterstitialAdBase implements; it declares no methods.
 */
package com.transsion.gamead.impl;

public interface InterstitialAdApi {

}
