// Stand-in for the TopOn class com.anythink.nativead.api.ATNativePrepareInfo, written for this project;
// used only for building and running under Robolectric.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** Names the views of a self-rendered native ad; NativeAd.prepare fills them. */
public class ATNativePrepareInfo {
    View parentView;
    TextView titleView;
    TextView descView;
    TextView ctaView;
    TextView adFromView;
    ImageView adLogoView;
    View mainImageView;
    FrameLayout.LayoutParams choiceViewLayoutParams;
    List<View> clickViewList;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setDescView(TextView descView) {
        this.descView = descView;
    }

    public void setCtaView(TextView ctaView) {
        this.ctaView = ctaView;
    }

    public void setAdFromView(TextView adFromView) {
        this.adFromView = adFromView;
    }

    public void setAdLogoView(ImageView adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams choiceViewLayoutParams) {
        this.choiceViewLayoutParams = choiceViewLayoutParams;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
