/*
 * Contract for ad loaders that need an Activity, a maximum load time and a load listener to start.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;

/**
 * 支持需Activity触发的广告加载功能
 * 
 */
public interface ActivityAdLoader {

    void loadWithActivity(Activity activity, int maxLoadTime, GameAdLoadListener loadListener);
}
