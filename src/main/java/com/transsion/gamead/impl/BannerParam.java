/*
 * Banner style values given to TGBannerView.setBannerStyle and passed on to loadAd.
 */
package com.transsion.gamead.impl;

public interface BannerParam {

  int TYPE_NORMAL = 0, TYPE_TOP_FOLD = 1, TYPE_BOTTOM_FOLD = 2;

}
