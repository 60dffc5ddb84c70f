/*
 * Applies size, start margin and gravity to the layout params of the shared UtSupport banner view,
 * creating that view first if needed. A value of zero or less falls back to a default, and the two
 * position codes map to Gravity flags that are ORed into one value.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.transsion.gamead.proguard.GameAdLog;

public final class BannerConfigTask implements Runnable {

    public final Activity activity;
    public final int width;
    public final int height;
    public final int marginStart;
    public final int verticalPosition;
    public final int horizontalPosition;

    public BannerConfigTask(Activity activity,
                     int width, int height,
                     int marginStart, int verticalPosition,
                     int horizontalPosition) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.marginStart = marginStart;
        this.verticalPosition = verticalPosition;
        this.horizontalPosition = horizontalPosition;
    }

    @Override
    public void run() {
        // Creating the view here lets config run before any load, and BannerLoadTask then reuses
        // this same instance.
        if (UtSupport.mTGBannerView == null) {
            UtSupport.mTGBannerView = AdHelper.newInstanceTGBannerView(activity);
        }
        // A width of zero or less falls back to MATCH_PARENT, so a width of 0 gives a full-width
        // banner.
        if (width > 0) {
            UtSupport.mTGBannerView.getConfigLayoutParamsInfo().width = width;
        } else {
            UtSupport.mTGBannerView.getConfigLayoutParamsInfo().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // A height of zero or less falls back to WRAP_CONTENT, so the banner keeps its own content
        // height.
        if (height > 0) {
            UtSupport.mTGBannerView.getConfigLayoutParamsInfo().height = height;
        } else {
            UtSupport.mTGBannerView.getConfigLayoutParamsInfo().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Margin left
        if (marginStart > 0) {
            // A margin of zero or less is stored as 0 rather than passed on as a negative start
            // margin.
            UtSupport.mTGBannerView.getConfigLayoutParamsInfo().setMarginStart(marginStart);
        } else {
            UtSupport.mTGBannerView.getConfigLayoutParamsInfo().setMarginStart(0);
        }
        // Vertical position 1 puts the banner at the top, and every other value, including 0,
        // keeps it at the bottom.
        int gravity = Gravity.BOTTOM;
        if (verticalPosition == 1) {
            gravity = Gravity.TOP;
        }

        // Horizontal position 1 gives START and 2 gives END, and any other value centers it. For
        // example, vertical 1 with horizontal 2 gives TOP | END.
        int baseGravity = Gravity.CENTER;
        if (horizontalPosition == 1) {
            baseGravity = Gravity.START;
        } else if (horizontalPosition == 2) {
            baseGravity = Gravity.END;
        }
        GameAdLog.debug("GAD_Banner", "Config banner size, The width =" + width + ",height = " + height + ",margin start =" + marginStart);
        // The combined flags are written in a single assignment, which replaces any gravity set by
        // an earlier config.
        UtSupport.mTGBannerView.getConfigLayoutParamsInfo().gravity = (gravity | baseGravity);
    }
}
