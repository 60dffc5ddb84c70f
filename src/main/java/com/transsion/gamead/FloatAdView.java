/*
 * Builds a floating ad overlay out of three stacked layers: a full-size image, an optional label
 * overlay, and a close strip in the top-end corner. The constructor creates the image and the
 * close strip, and its showStyle picks only the close strip's look. showAd stores the AdInfo and
 * replaces any earlier label overlay with one chosen by its own showStyle and the ad's adType. The
 * new overlay is inserted between the image and the close strip, so the close strip stays on top.
 * clearAdInfo drops only the stored info, and the getters hand the image and close strip to the
 * caller.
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
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

public class FloatAdView extends FrameLayout {

    /**
     * First child, at index 0, so every later child draws over it; FIT_XY stretches the image to
     * fill the whole view, ignoring its aspect ratio.
     */
    private final AppCompatImageView adView;
    /**
     * Kept so the close strip can be exposed by its getter and so showAd's style 2 branch can
     * change its background after construction.
     */
    private final LinearLayout closeLayout;

    /** 广告信息记录*/
    private AdInfo floatAdInfo;

    /** 控件内容*/
    ViewGroup adContainer;

    /**
     * showStyle here only changes the close strip; showAd takes its own showStyle, so the two
     * calls can pass different values.
     */
    public FloatAdView(@NonNull Context context, int showStyle) {
        super(context);
        GameSDKUtils.LOG.d("FloatView create");

        adView = new AppCompatImageView(context);
        adView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(adView);

        LinearLayout closeContent = new LinearLayout(context);
        closeLayout = closeContent;
        closeContent.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only horizontal gravity is set, so FrameLayout keeps the strip at the top, giving the
        // top-end corner.
        closeParams.gravity = Gravity.END;
        closeContent.setLayoutParams(closeParams);
        // Alpha 0x80 of 0xFF gives roughly half-opaque black. The style 4 branch below overrides
        // this, and showAd's style 2 branch can override it later.
        closeContent.setBackgroundColor(Color.parseColor("#80000000"));
        closeContent.setGravity(Gravity.CENTER_VERTICAL);

        // Converts 4dp to pixels and truncates toward zero: at density 1.5 this gives 6px, and at
        // density 2.0 it gives 8px.
        int padding4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics());

        // Style 4 gets a lone 10dp icon with no text; every other value, including unlisted ones,
        // gets the text plus icon layout.
        if (showStyle == 4) {
            // 仅关闭图标，透明背景
            AppCompatImageView imageView = new AppCompatImageView(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(size, size);
            imageView.setLayoutParams(imageLayout);
            imageView.setImageResource(R.drawable.ic_close_dark);
            closeContent.addView(imageView);
            // Runs after the background set above, so this transparent color is the one that
            // stays.
            closeContent.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // 关闭内容。文字+图标
            // 文字
            AppCompatTextView textView = new AppCompatTextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.setMargins(padding4, padding4, padding4, padding4);
            textView.setLayoutParams(textParams);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText(R.string.close);
            closeContent.addView(textView);
            // 关闭图标
            AppCompatImageView imageView = new AppCompatImageView(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(size, size);
            // The text already has a 4dp margin on every side, so only the end margin is needed to
            // keep the icon off the strip's edge.
            imageLayout.setMarginEnd(padding4);
            imageView.setLayoutParams(imageLayout);
            imageView.setImageResource(R.drawable.vector_game_sdk_close);
            closeContent.addView(imageView);
        }
        addView(closeContent);
    }

    /**
     * Each call rebuilds the overlay from scratch. Styles 1 and 3 give a bottom-start pill; style
     * 2 gives a full-height 46dp column at the end edge; any other value, including 0 and 4, gives
     * a padded icon at bottom-start. The icon is picked from adType.
     */
    public void showAd(int showStyle, AdInfo adInfo) {
        floatAdInfo = adInfo;
        // A null adInfo clears the stored info and returns before removeView, so any overlay from
        // an earlier call stays on screen.
        if (floatAdInfo == null) {
            return;
        }
        AdLog.debug("GAD_Float", "Float ad type = " + showStyle + ", float ad info = " + floatAdInfo);
        GameSDKUtils.LOG.d("FloatView set ad info");
        // Without this, repeated calls would stack one overlay on top of another.
        if (null != adContainer) {
            removeView(adContainer);
        }
        // Sizes are resolved with CoreUtil's context rather than this view's own context.
        Context context = CoreUtil.getContext();
        int pillIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        int padding4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                context.getResources().getDisplayMetrics());
        if (showStyle == 1 || showStyle == 3) {
            adContainer = new LinearLayout(context);
            ((LinearLayout) adContainer).setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.BOTTOM | Gravity.START;
            adContainer.setLayoutParams(containerParams);
            ((LinearLayout) adContainer).setGravity(Gravity.CENTER_VERTICAL);
            adContainer.setBackgroundColor(Color.parseColor("#80000000"));
            AppCompatImageView imageView = new AppCompatImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(pillIconSize, pillIconSize);
            iconParams.setMarginStart(padding4);
            imageView.setLayoutParams(iconParams);
            // adType 0 and 3 share the download icon and 1 gets the play icon. Any other adType
            // sets no image, so the icon slot stays empty but keeps its 12dp size.
            if (floatAdInfo.adType == 0 || floatAdInfo.adType == 3) {
                imageView.setImageResource(R.drawable.game_download);
            } else if (floatAdInfo.adType == 1) {
                imageView.setImageResource(R.drawable.game_play);
            }
            adContainer.addView(imageView);
            AppCompatTextView textView = new AppCompatTextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.setMargins(padding4, padding4, padding4, padding4);
            textView.setLayoutParams(textParams);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Uses the same adType split as the icon, so an unlisted adType leaves the text empty.
            if (floatAdInfo.adType == 0 || floatAdInfo.adType == 3) {
                textView.setText("AD Download");
            } else if (floatAdInfo.adType == 1) {
                textView.setText("AD Play");
            }
            adContainer.addView(textView);
        } else if (showStyle == 2) {
            // Fixed 46dp width and full parent height, pinned to the end edge; at density 2.0 the
            // width is 92px.
            adContainer = new FrameLayout(context);
            adContainer.setBackgroundColor(Color.parseColor("#80000000"));
            LayoutParams containerParams = new LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                            context.getResources().getDisplayMetrics()), LayoutParams.MATCH_PARENT);
            containerParams.gravity = Gravity.END;
            adContainer.setLayoutParams(containerParams);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams linearParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Pins the icon and label group to the bottom of the column.
            linearParams.gravity = Gravity.BOTTOM;
            adContainer.addView(linearLayout, linearParams);

            AppCompatImageView imageView = new AppCompatImageView(context);
            int padding8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            // Three times 8dp gives a 24dp icon, for example 48px at density 2.0; CENTER_INSIDE
            // keeps the drawable within that square without enlarging it.
            int iconSize = padding8 * 3;
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (floatAdInfo.adType == 0 || floatAdInfo.adType == 3) {
                imageView.setImageResource(R.drawable.game_download);
            } else if (floatAdInfo.adType == 1) {
                imageView.setImageResource(R.drawable.game_play);
            }

            linearLayout.addView(imageView, iconParams);

            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The negative top margin pulls the label up by 4dp toward the icon, and the bottom
            // margin keeps it 4dp off the column's bottom edge.
            textParams.setMargins(0, -1 * padding4, 0, padding4);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText("AD");
            linearLayout.addView(textView, textParams);

            // Makes the close strip transparent so it sits over the translucent column without a
            // second dark box. No other branch sets the strip's background again, so it stays
            // transparent on later calls.
            closeLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            adContainer = new LinearLayout(context);
            ((LinearLayout) adContainer).setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.BOTTOM | Gravity.START;
            adContainer.setLayoutParams(containerParams);
            ((LinearLayout) adContainer).setGravity(Gravity.CENTER_VERTICAL);
            AppCompatImageView imageView = new AppCompatImageView(context);
            int padding8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            // The icon asks for MATCH_PARENT inside a WRAP_CONTENT container, so its size comes
            // from the drawable plus the 8dp padding on each side.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setPadding(padding8, padding8, padding8, padding8);
            imageView.setLayoutParams(iconParams);
            if (floatAdInfo.adType == 0 || floatAdInfo.adType == 3) {
                imageView.setImageResource(R.drawable.game_download);
            } else if (floatAdInfo.adType == 1) {
                imageView.setImageResource(R.drawable.game_play);
            }
            // 半透明黑色背景
            imageView.setBackgroundColor(0x66000000);
            adContainer.addView(imageView);
        }
        // Index 1 places the overlay above the image at index 0 and pushes the close strip to
        // index 2, so the close strip still draws last.
        addView(adContainer, 1);
    }

    /**
     * Only the stored info is cleared; the current overlay and image stay attached until the next
     * non-null showAd call.
     */
    public void clearAdInfo() {
        AdLog.debug("GAD_Float", "Clean float ad info.");
        this.floatAdInfo = null;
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
