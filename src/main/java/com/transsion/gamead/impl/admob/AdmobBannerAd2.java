/*
 * Builds an AdMob anchored adaptive banner as wide as the screen, then loads and destroys it
 * through the base adapter's hooks. createBannerView has to run before loadAd or destroyAd,
 * because both act only on the AdView it stores and do nothing while that field is null.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.impl.BaseBannerAdapter;
import com.transsion.gamead.proguard.AdLog;

public class AdmobBannerAd2 extends BaseBannerAdapter {

    private AdView adView;

    @Override
    protected ViewGroup createBannerView(Activity activity) {

        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);  // height = wrap content
        adView = new AdView(activity);
        adView.setLayoutParams(viewParams);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Display display = ((WindowManager) AdInitializer.get()
                .application
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;


        // The adaptive size API expects density-independent units, so the pixel width is converted
        // here: 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
        width = (int) (width / density);
        AdLog.debug("GAD_Banner", "Format width = " + width);
        // The height is chosen from this width and from the orientation at the moment of the call.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width);
        adView.setAdSize(adSize);


        String adUnitId = getAdUnitId();
        adView.setAdUnitId(adUnitId);
        AdLog.debug("GAD_Banner", "Create ad mob banner view. The ad unit id = "+ adUnitId);
        adView.setAdListener(new InlineBannerAdListener(this));
        return adView;
    }

    @Override
    protected void loadAd() {
        AdLog.debug("GAD_Banner", "Load banner ad by admob.");
        if (adView != null) {
            // Each load builds a fresh request, and a view that was never created is skipped
            // silently.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void destroyAd() {
        AdLog.debug("GAD_Banner", "Destroy banner view by admob.");
        if (adView != null) {
            adView.destroy();
        }
    }
}
