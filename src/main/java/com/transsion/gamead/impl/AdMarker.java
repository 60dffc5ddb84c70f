package com.transsion.gamead.impl;

/**
 * 广告标记接口
 * 
 */
public interface AdMarker {
}
