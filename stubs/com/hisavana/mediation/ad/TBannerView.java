// Stand-in for the Hisavana class com.hisavana.mediation.ad.TBannerView, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;

/** A banner that shows a plain coloured box with the word "Ad" once loadAd() succeeds. */
public class TBannerView extends FrameLayout {
    private String adUnitId;
    private int adSize;
    private TAdRequestBody requestBody;
    private boolean destroyed;

    public TBannerView(Context context) {
        super(context);
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /** Posts onLoad then onShow, or onError when the ad unit id is empty. */
    public void loadAd() {
        final String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (id == null || id.isEmpty()) {
                TAdListener listener = listener();
                if (listener != null) {
                    listener.onError(new TAdErrorCode(1, "Ad unit id is empty."));
                }
                return;
            }
            // Shows a fixed box labelled "Ad" and ignores the ad size set earlier, where
            // Hisavana's banner loads an ad over the network.
            removeAllViews();
            addView(createAdBox(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (50 * getResources().getDisplayMetrics().density + 0.5f)));
            TAdListener listener = listener();
            if (listener != null) {
                listener.onLoad();
            }
            listener = listener();
            if (!destroyed && listener != null) {
                listener.onShow(0);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private TAdListener listener() {
        return requestBody == null ? null : requestBody.getAdListener();
    }

    private TextView createAdBox() {
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
        return box;
    }
}
