/*
 * Shows one Hisavana TBannerView inside a container view of the host activity and reports its
 * lifecycle to a BannerAdEvent and to a GameAdBannerListener. The Builder finds or creates the
 * container. The constructor checks the place id and the container once and keeps any failure as
 * initErrorCode. showBanner or onLoadAd then run internalShow. adState moves from IDLE to LOADING
 * in internalShow, to LOADED when the nested BannerListener gets onLoad, and back to IDLE in
 * destroyBanner, which the listener also calls on load errors.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.BannerAdEvent;

public class HsBannerAd extends GameAd implements BannerAd {

    private static final String D_TAG = "GameBannerAd";

    private final ViewGroup container;
    private final BannerAdEvent helper;
    private final String placeId;
    private final boolean debug;

    /**
     * Load state shared with BannerListener: internalShow only goes ahead from IDLE, so a second
     * showBanner while a banner is loading or loaded does nothing until destroyBanner resets it.
     */
    private int adState = IDLE;
    private final static int IDLE = 0;
    private final static int LOADING = 1;
    private final static int LOADED = 2;

    private GameAdBannerListener listener;
    private TBannerView bannerView;
    /**
     * Non-null when the constructor rejected the place id (-2) or the container or activity (-1);
     * then internalShow reports this failure on every call and destroyBanner returns at once.
     */
    private final Integer initErrorCode;
    private String initErrorMessage;


    /**
     * Replaces any banner in the container with a fresh TBannerView and starts loading it; the
     * passed listener is used here only to report an init error.
     */
    private void internalShow(GameAdBannerListener l) {

        // check
        boolean canGo;
        if (initErrorCode != null) {
            l.onAdFailedToLoad(initErrorCode, initErrorMessage);
            canGo = false;
        } else {
            canGo = adState == IDLE;

        }
        if (!canGo) {
            return;
        }

        if (debug) {
            Log.d(D_TAG, "internalShow()-> ");
        }
        adState = LOADING;

        ViewGroup c = this.container;
        // The fixed id banner_ad marks the banner this class added, so a view left from an earlier
        // call is found here and torn down first.
        View adv = c.findViewById(R.id.banner_ad);

        TBannerView v;
        if (adv instanceof TBannerView) {
            v = (TBannerView) adv;
            //destroy current ad
            v.destroy();
            c.removeView(v);
            // Clearing the id keeps a later findViewById from returning the detached view.
            v.setId(0);
        }

        // create AdView
        Application app = AdInitializer.get().application;
        // Built on the Application context rather than the activity, and given the banner_ad id so
        // the next call can find it.
        v = new TBannerView(app);
        v.setAdUnitId(placeId);

        v.setAdSize(0);
        v.setId(R.id.banner_ad);
        if (debug) {
            Log.v(D_TAG, "createAdView()-> adUnitId = " + placeId);
        }
        // Each new view gets its own BannerListener, so the once-only show report starts over for
        // every banner.
        v.setRequestBody(new TAdRequestBody
                .AdRequestBodyBuild()
                .setAdListener(new BannerListener(this, helper, debug))
                .build());

        // load ad

        bannerView = v;
        // If the state is no longer LOADING, the view is kept in bannerView but is neither
        // attached nor loaded.
        if (adState != LOADING) {
            if (debug) {
                Log.v(D_TAG, "setupAdView()-> adSetupState = " + adState + " ad may be has closed");

            }
            return;
        }
        // The banner is full width with wrapped height inside the container, and loading starts
        // only after the view is attached.
        c.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.loadAd();
    }


    @Override
    public void destroyBanner() {
        // Nothing was built when init failed, so there is nothing to remove.
        if (initErrorCode != null) return;

        // check
        TBannerView v = this.bannerView;
        if (v == null) {
            return;
        }
        // State returns to IDLE before the view is torn down, so a following showBanner can run
        // internalShow again.
        adState = IDLE;
        bannerView = null;
        ViewGroup c = container;
        v.destroy();
        c.removeView(v);
        v.setId(0);
    }

    @Override
    public void showBanner(Activity activity, GameAdBannerListener listener) {
        // The listener is stored both here, for impression and close events, and as the inherited
        // loadListener that onLoadAd reuses.
        this.listener = listener;
        this.loadListener = listener;
        // This check runs before the init error: with an empty place id the caller gets -1 and
        // this message, not the constructor's -2.
        if (placeId == null || placeId.trim().length() == 0) {
            if (debug) {
                Log.d(D_TAG, "Hisavana Banner AD Unit Id is not Set!");

            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "Hisavana Banner AD Unit Id is not Set!");
            }
            return;
        }

        // A request is counted only after the place id check passes; the init checks in
        // internalShow come after it.
        helper.request().report();
        this.internalShow(listener);

    }

    /**
     * Forwards Hisavana callbacks to the owning HsBannerAd, its stats helper and its listener, and
     * writes owner.adState directly.
     */
    private static class BannerListener extends TAdListener {
        private final BannerAdEvent helper;
        private final boolean debug;
        private final HsBannerAd owner;
        private boolean impressionReported = false;

        private BannerListener(HsBannerAd owner, BannerAdEvent helper, boolean debug) {
            this.owner = owner;
            this.helper = helper;
            this.debug = debug;
        }

        @Override
        public void onLoad(int tAdSourceType) {
            if (debug) {
                Log.d(D_TAG, "onAdLoaded()-> ");
            }

            owner.adState = LOADED;
            helper.loadResult(true).report();
            owner.onLoaded();
        }

        @Override
        public void onError(TAdErrorCode tAdErrorCode) {
            int errCode = tAdErrorCode.getErrorCode();
            String errMsg = tAdErrorCode.getErrorMessage();
            if (debug) {
                Log.d(D_TAG, "onError()-> code = " + errCode + " , msg = " + errMsg);
            }

            // The state is reset and the view removed before onLoadFailed runs, so a retry made
            // from the failure callback passes internalShow's IDLE check.
            owner.destroyBanner();

            helper.loadResult(false).report();
            owner.onLoadFailed(errCode, errMsg);
        }

        @Override
        public void onShow(int tAdSourceType) {
            if (debug) {
                Log.d(D_TAG, "onAdShow()-> ");
            }
            // The show stat is reported at most once per view, while onAdImpression reaches the
            // listener on every onShow.
            if (!impressionReported) {
                impressionReported = true;
                helper.showResult(true).report();
            }
            if (owner.listener != null) {
                owner.listener.onAdImpression();
            }
        }

        @Override
        public void onClicked(int tAdSourceType) {
            if (debug) {
                Log.d(D_TAG, "onAdClicked()-> ");
            }
            helper.click().report();
        }

        @Override
        public void onClosed(int tAdSourceType) {
            if (debug) {
                Log.d(D_TAG, "onAdClosed()-> ");
            }
            // Closing reports and notifies but leaves adState and the view unchanged.
            helper.close().report();
            if (owner.listener != null) {
                owner.listener.onAdClosed();
            }
        }
    }

    /**
     * The place id comes from GameAdUtils.getAppName(); a missing place id is reported ahead of a
     * missing container or activity or a destroyed activity.
     */
    private HsBannerAd(Builder builder) {
        super(D_TAG);
        this.debug = builder.debug;
        this.placeId = GameAdUtils.getAppName();
        this.helper = new BannerAdEvent(placeId);

        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        Integer errorCode = null;
        String errorMessage = "";
        if (placeId == null || placeId.trim().length() == 0) {
            errorCode = -2;
            errorMessage = "no place id.";
        } else if (container == null || activity == null || activity.isDestroyed()) {
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
        }
        if (errorCode != null) {
            // On failure the container is dropped, so no view is ever added to it.
            this.container = null;
            this.initErrorCode = errorCode;
            this.initErrorMessage = errorMessage;
        } else {
            this.container = container;
            this.initErrorCode = null;
        }
    }

    @Override
    protected void onLoadAd() {
        // Reuses the banner path with the stored loadListener, which must be a
        // GameAdBannerListener for the cast to succeed.
        this.internalShow((GameAdBannerListener) loadListener);
    }


    public static class Builder {

        private final Activity activity;
        private final ViewGroup container;
        private boolean debug;

        /**
         * Reuses a ViewGroup that already has the banner_ad_container id. If no such view exists
         * and params are given, a new container is added to the activity. Otherwise container
         * stays null, and build() gives an init error of -1.
         */
        public Builder(Activity activity, ViewGroup.LayoutParams params) {
            this.activity = activity;
            if (activity == null) {
                this.container = null;
            } else {
                ViewGroup container = null;
                View view = activity.findViewById(R.id.banner_ad_container);
                if (view instanceof ViewGroup) {
                    container = (ViewGroup) view;
                } else if (view == null && params != null) {
                    container = HsBannerAd.createContainer(activity, params);
                } // else can't get

                this.container = container;
            }
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HsBannerAd build() {
            return new HsBannerAd(this);
        }
    }

    /**
     * The container gets the banner_ad_container id so later Builders on the same activity find
     * and reuse it instead of adding another.
     */
    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams params) {
        ViewGroup container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, params);
        return container;
    }

}
