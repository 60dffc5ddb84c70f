/*
 * A FrameLayout container for native ads: the constructors pass straight through to FrameLayout,
 * and addNativeView adds the app's own ad view as a child that fills the width and wraps its
 * content height.
 */
package com.transsion.gamead;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * sdk广告容器
 */
public class GameNativeAdView extends FrameLayout {

    public GameNativeAdView(@NonNull Context context) {
        super(context);
    }

    public GameNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 添加真实原生广告
     *
     * @param nativeAdView 自定义的原生广告view
     */
    public void addNativeView(View nativeAdView) {
        // Each call adds another child on top of earlier ones; nothing already in the container is
        // removed first.
        addView(nativeAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
