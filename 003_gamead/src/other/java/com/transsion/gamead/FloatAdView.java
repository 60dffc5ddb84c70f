/*
 * Builds the view tree for a floating image ad: a full-size ad image, a close control pinned to
 * the top end, and, once ad info is set, a labelled badge whose shape depends on the position. The
 * constructor creates the image and the close control. setFloatAdInfo stores the AdInfo and swaps
 * in a new badge container, inserted between the image and the close control. Getters expose the
 * image view, the close layout and the stored AdInfo.
 */
package com.transsion.gamead;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.util.GameSDKUtils;

public class FloatAdView extends FrameLayout {
    /**
     * Child 0 fills the whole frame, and FIT_XY stretches the picture to both dimensions without
     * keeping its aspect ratio.
     */
    private final AppCompatImageView adView;
    /**
     * Added last in the constructor, so it draws above the image and any badge inserted later.
     */
    private final LinearLayout closeLayout;
    private AdInfo floatAdInfo;
    /**
     * The current badge container. It is kept so a later setFloatAdInfo can remove it before
     * adding a replacement, and it stays null until the first non-null AdInfo.
     */
    ViewGroup adContainer;

    public FloatAdView(@NonNull Context context, int adStyle) {
        super(context);

        GameSDKUtils.LOG.d("FloatView create");
        adView = new AppCompatImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);
        adView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(adView);

        // 创建关闭按钮容器
        closeLayout = new LinearLayout(context);
        closeLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;

        closeLayout.setLayoutParams(closeParams);
        closeLayout.setBackgroundColor(0x80000000); // 半透明黑色背景
        closeLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 4dp converted to pixels and truncated by the int cast; for example 12 px at density 3.0,
        // or 10 px at density 2.625 (10.5 rounded down).
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        // Style 4 gets a bare dark close icon on a transparent background; every other style shows
        // the close text followed by the close icon, both with margins, on the half-transparent
        // strip.
        if (adStyle != 4) {
            // 添加“关闭”文字
            AppCompatTextView closeText = new AppCompatTextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(padding, padding, padding, padding);
            closeText.setLayoutParams(textParams);
            closeText.setTextColor(Color.WHITE);
            closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            closeText.setText(R.string.close);
            closeLayout.addView(closeText);

            // 添加关闭图标
            AppCompatImageView closeIcon = new AppCompatImageView(context);
            // A 10dp square icon; only an end margin is set, so it sits one padding away from the
            // end edge.
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.setMarginEnd(padding);
            closeIcon.setLayoutParams(iconParams);
            closeIcon.setImageResource(R.drawable.vector_game_sdk_close);
            closeLayout.addView(closeIcon);
        } else {

            // 添加关闭图标
            AppCompatImageView closeIcon = new AppCompatImageView(context);
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            closeIcon.setLayoutParams(iconParams);
            closeIcon.setImageResource(R.drawable.ic_close_dark);
            closeLayout.addView(closeIcon);
            closeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // 将关闭按钮容器添加到 FloatAdView
        addView(closeLayout);
    }

    /**
     * position selects the badge layout: 1 or 3 give a bottom-start strip, 2 gives a full-height
     * end column, and any other value gives an icon-only tile. A null AdInfo is stored but leaves
     * the existing views untouched.
     */
    public void setFloatAdInfo(int position, AdInfo floatAdInfo) {

        this.floatAdInfo = floatAdInfo;
        if (floatAdInfo != null) {
            GameSDKUtils.LOG.d("FloatView set ad info");
            // Removing the previous badge keeps repeated calls from stacking containers.
            if (null != adContainer) {
                removeView(adContainer);
            }

            AppCompatImageView imageView;
            AppCompatTextView textView;
            Context context = CoreUtil.getContext();
            // The badge views are built with CoreUtil's context; at density 3.0, size12 is 36 px
            // and size4 is 12 px.
            int size12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            int size4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            if (position == 1 || position == 3) {
                // 初始化广告标识为 LinearLayout
                LinearLayout linearLayout;
                adContainer = linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                FrameLayout.LayoutParams spotBannerLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                spotBannerLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                adContainer.setLayoutParams(spotBannerLayoutParams);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                adContainer.setBackgroundColor(0x80000000); // 半透明黑色背景

                // 添加广告图标
                imageView = new AppCompatImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size12, size12);
                iconParams.setMarginStart(size4);
                imageView.setLayoutParams(iconParams);

                // adType 0 and 3 share the download art and 1 uses the play art; any other value
                // leaves the icon empty.
                switch (floatAdInfo.adType) {
                    case 0:
                    case 3:
                        imageView.setImageResource(R.drawable.game_download);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.game_play);
                        break;
                }
                adContainer.addView(imageView);

                // 添加广告文字
                textView = new AppCompatTextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(size4, size4, size4, size4);
                textView.setLayoutParams(textParams);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                // Same mapping for the label; any other adType leaves the text blank.
                switch (floatAdInfo.adType) {
                    case 0:
                    case 3:
                        textView.setText("AD Download");
                        break;
                    case 1:
                        textView.setText("AD Play");
                        break;
                }
                adContainer.addView(textView);
            } else if (position == 2) {
                // 初始化广告标识为 FrameLayout
                FrameLayout frameLayout;
                adContainer = frameLayout = new FrameLayout(context);
                frameLayout.setBackgroundColor(0x80000000); // 半透明黑色背景
                // 46dp wide and as tall as the frame, anchored to the end edge like the close
                // control drawn above it.
                int size46 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
                FrameLayout.LayoutParams spotColumnLayoutParams = new FrameLayout.LayoutParams(size46, FrameLayout.LayoutParams.MATCH_PARENT);
                spotColumnLayoutParams.gravity = Gravity.END;
                frameLayout.setLayoutParams(spotColumnLayoutParams);

                // 添加LinearLayout到FrameLayout
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.gravity = Gravity.BOTTOM;
                frameLayout.addView(linearLayout, linearLayoutParams);

                // 添加图标ImageView到LinearLayout
                imageView = new AppCompatImageView(context);
                int size8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                // A 24dp square (8dp × 3), e.g. 72 px at density 3.0; CENTER_INSIDE only shrinks
                // drawables that are larger than the box.
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(size8 * 3, size8 * 3);
                iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // 根据广告类型设置图标
                switch (floatAdInfo.adType) {
                    case 0:
                    case 3:
                        imageView.setImageResource(R.drawable.game_download);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.game_play);
                        break;
                }
                linearLayout.addView(imageView, iconLayoutParams);

                // 添加文字MsgTextView到LinearLayout
                textView = new AppCompatTextView(context);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The negative top margin pulls the text 4dp up toward the icon, leaving 4dp below
                // it.
                textLayoutParams.setMargins(0, -size4, 0, size4);
                textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setText("AD");
                linearLayout.addView(textView, textLayoutParams);

                closeLayout.setBackgroundColor(Color.TRANSPARENT); // 移除关闭按钮的黑色背景
            } else {
                // Icon-only tile: the image asks for MATCH_PARENT inside a WRAP_CONTENT container,
                // with 8dp padding on every side and a black fill at 0x66 alpha, about 40 percent.
                adContainer = new LinearLayout(context);
                ((LinearLayout)adContainer).setOrientation(LinearLayout.HORIZONTAL);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                adContainer.setLayoutParams(layoutParams);
                ((LinearLayout)adContainer).setGravity(Gravity.CENTER_VERTICAL);

                // 添加广告图标
                imageView = new AppCompatImageView(context);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setLayoutParams(iconParams);
                switch (floatAdInfo.adType) {
                    case 0:
                    case 3:
                        imageView.setImageResource(R.drawable.game_download);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.game_play);
                        break;
                }
                imageView.setBackgroundColor(0x66000000);
                adContainer.addView(imageView);
            }
            // Index 1 places the badge above the ad image at index 0 and pushes the close layout
            // to index 2, so the close control keeps drawing on top. On a repeat call the old
            // badge has already been removed, so the new one takes the same slot.
            addView(adContainer, 1);
        }

    }

    public AdInfo getFloatAdInfo() {
        return floatAdInfo;
    }

    public AppCompatImageView getAdView() {
        return adView;
    }

    public LinearLayout getCloseLayout() {
        return closeLayout;
    }
}
