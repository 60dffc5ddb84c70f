package com.transsion.gamead.proguard;

import android.view.View;

import com.transsion.gamead.bean.AdInfo;

class AdClickListener implements View.OnClickListener {
    final GameFloatAd owner;
    final AdInfo ad;

    AdClickListener(GameFloatAd owner, AdInfo ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // Notifies the callback, if one is set, before showListener and before the click is
        // handled.
        if (owner.callback != null) owner.callback.onAdClicked(ad);
        owner.showListener.onClick();
        GameFloatAd.handleAdClick(owner, ad, owner.activity);
    }
}
