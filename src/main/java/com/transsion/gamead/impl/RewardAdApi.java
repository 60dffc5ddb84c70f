/*
 * Empty type that RewardAdBase implements; it declares no methods.
 */
package com.transsion.gamead.impl;

public interface RewardAdApi {

}
