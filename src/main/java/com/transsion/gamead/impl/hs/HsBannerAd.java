/*
 * Loads one hs banner into the container held by BaseBannerAd and turns the TAdListener callbacks
 * into the base class's load, impression, click and close hooks. startLoad creates the
 * TBannerView, attaches a request body with an inline listener, adds the view to bannerContainer
 * and loads it. retryLoad reloads the same view, releaseAd detaches the listener, and clearAd
 * destroys the view. The listener's own shown flag lets onBannerImpression tell the first
 * impression of a view from later refreshes.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.view.ViewGroup;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.gamead.impl.AdMarker;
import com.transsion.gamead.impl.BaseBannerAd;
import com.transsion.gamead.proguard.AdLog;

public class HsBannerAd extends BaseBannerAd implements AdMarker {

    private TBannerView bannerView;
    private TAdRequestBody requestBody;

    @Override
    protected void startLoad(Activity activity) {

        bannerView = new TBannerView(activity);
        // Size 0 is passed as-is to the SDK; HsBannerManager and HsInlineBanner pass the same
        // value.
        bannerView.setAdSize(0);
        bannerView.setAdUnitId(adUnit);
        // A new listener is created on each startLoad, so the first-impression flag restarts with
        // each new view.
        requestBody = new TAdRequestBody.AdRequestBodyBuild().setAdListener(new TAdListener() {
            private boolean shown = false;

            @Override
            public void onError(TAdErrorCode tAdErrorCode) {
                onBannerLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
            }

            @Override
            public void onShow(int sourceType) {
                AdLog.debug("GAD_Banner", "On banner show by hs. The ad source code is =" + sourceType);
                // The first onShow reports true and every later one reports false, so three shows
                // give true, false, false.
                if (!shown) {
                    shown = true;
                    onBannerImpression(true);
                } else {
                    onBannerImpression(false);
                }
            }

            @Override
            public void onClicked(int sourceType) {
                onBannerClicked();
            }

            @Override
            public void onClosed(int sourceType) {
                onBannerClosed();
            }

            @Override
            public void onLoad() {
                super.onLoad();
                onBannerLoaded();
            }

        }).build();
        // The view is in the container before loadAd, so the ad can render into it once loaded.
        bannerContainer.addView(bannerView);
        bannerView.setRequestBody(requestBody);
        bannerView.loadAd();

    }

    @Override
    protected void releaseAd() {
        if (requestBody != null) {
            // Dropping the listener keeps later SDK callbacks from reaching this object; the view
            // itself stays until clearAd.
            requestBody.setAdListener(null);
        }
    }

    @Override
    protected void retryLoad() {
        // Does nothing after clearAd or before startLoad, since bannerView is null then.
        if (bannerView != null) {
            bannerView.loadAd();
        }
    }

    @Override
    protected void clearAd() {
        if (bannerView != null) {
            // Nulling the field afterward turns repeated clearAd and retryLoad calls into no-ops.
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
    }

    @Override
    protected String getPlatformName() {
        return "hs";
    }

    @Override
    protected ViewGroup getBannerView() {
        return bannerView;
    }
}
