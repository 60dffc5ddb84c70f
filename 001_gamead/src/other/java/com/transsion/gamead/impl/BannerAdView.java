/*
 * Placeholder banner view: both constructors only call the FrameLayout constructor, load only logs
 * an error telling the caller to create the ad view first, and close only logs the request, so
 * nothing is loaded or shown.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.proguard.AdMarker;
import com.transsion.gamead.proguard.GameAdLog;

public class BannerAdView extends FrameLayout {

  public BannerAdView(@NonNull Context context) {
    super(context);
  }

  public BannerAdView(@NonNull Context context, AdMarker adMarker, Activity activity) {
    super(context);
  }

  public void load() {
    GameAdLog.error("GAD_Banner", "You need to create ad view first.");
  }

  public void close() {
    GameAdLog.debug("GAD_Banner", "User request close banner ad.");
  }

  public void setListener(GameAdBannerListener gameAdBannerListener) {
    throw null;
  }
}
