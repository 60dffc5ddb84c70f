// Stand-in for the TopOn class com.anythink.banner.api.ATBannerView, written for this project;
// used only for building and running under Robolectric.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

/** A banner that shows a plain coloured box with the word "Ad" once loadAd() succeeds. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private Map<String, Object> localExtra;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** Posts onBannerLoaded then onBannerShow, or onBannerFailed when the placement id is empty. */
    public void loadAd() {
        final String id = placementId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (id == null || id.isEmpty()) {
                if (listener != null) {
                    listener.onBannerFailed(new AdError("1", "Placement id is empty."));
                }
                return;
            }
            // The box is built locally and no request is made, unlike TopOn, which fetches the
            // banner over the network.
            removeAllViews();
            addView(createAdBox(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (50 * getResources().getDisplayMetrics().density + 0.5f)));
            if (listener != null) {
                listener.onBannerLoaded();
            }
            if (listener != null) {
                listener.onBannerShow(new ATAdInfo(id));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private TextView createAdBox() {
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        return box;
    }
}
