/*
 * Adapts the TAdListener callbacks for one HsInlineBanner into its onLoaded, onLoadFailed,
 * onImpression, onOpened and onClosed hooks, logging each under "GAD_Banner". HsInlineBanner
 * creates one instance per banner view, so the shown flag separates that view's first impression
 * from its refreshes.
 */
package com.transsion.gamead.impl.hs;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.interfacz.TAdListener;
import com.transsion.gamead.proguard.AdLog;

class HsBannerAdListener extends TAdListener {

    /**
     * Set on the first onShow and never reset, so owner.onImpression gets true once and false
     * afterwards.
     */
    private boolean shown = false;
    final HsInlineBanner owner;

    HsBannerAdListener(HsInlineBanner banner) {
        this.owner = banner;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        AdLog.debug("GAD_Banner", "On banner load by hs.");
        owner.onLoaded();
    }

    @Override
    public void onError(TAdErrorCode tAdErrorCode) {
        AdLog.error("GAD_Banner", "On banner error by hs, the error message = " + tAdErrorCode.getErrorMessage() + ",the error code = " + tAdErrorCode.getErrorCode());
        owner.onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
    }

    @Override
    public void onShow(int adSourceId) {
        AdLog.debug("GAD_Banner", "On banner show by hs.");
        if (!shown) {
            shown = true;
            owner.onImpression(true);
        } else {
            owner.onImpression(false);
        }
    }

    @Override
    public void onClicked(int adSourceId) {
        AdLog.debug("GAD_Banner", "On banner clicked by hs. ");
        // A click is reported to the owner as the banner being opened.
        owner.onOpened();
    }

    @Override
    public void onClosed(int adSourceId) {
        AdLog.debug("GAD_Banner", "On banner closed by hs.");
        owner.onClosed();
    }
}
