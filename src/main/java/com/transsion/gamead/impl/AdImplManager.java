/*
 * A process-wide singleton that picks one implementation per ad kind (interstitial, reward,
 * banner) from the source code returned by AdConfigHelper.getAdSource() and keeps it in a field.
 * After a getter has stored an object, it returns that same object even if the configured source
 * changes later. Source codes 1, 2 and 3 each map to one platform class. Any other code leaves the
 * field null, so that call returns null and the next call asks the config again.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.admob.AdmobRewardAd;
import com.transsion.gamead.impl.admob.BannerAd;
import com.transsion.gamead.impl.admob.InterstitialAdManager;
import com.transsion.gamead.impl.hs.HsBannerAd;
import com.transsion.gamead.impl.hs.HsInterstitialAd;
import com.transsion.gamead.impl.hs.HsRewardAd;
import com.transsion.gamead.impl.topon.TopOnBannerAd3;
import com.transsion.gamead.impl.topon.TopOnInterstitialAd2;
import com.transsion.gamead.impl.topon.TopOnRewardVideoAd;
import com.transsion.gamead.proguard.AdLog;

public class AdImplManager {
    /**
     * Created eagerly, and the private constructor below prevents any other instance, so every
     * caller shares the cached implementations.
     */
    private static final AdImplManager INSTANCE = new AdImplManager();
    private InterstitialAdApi interstitialImpl;
    private RewardAdApi rewardImpl;
    private BannerAdApi bannerImpl;
    private AdImplManager(){}

    public static AdImplManager getInstance(){
        return INSTANCE;
    }

    // Ad source: 1 = hs, 2 = admob, 3 = top on
    public InterstitialAdApi getInterstitialImpl() {
        // Once a value is cached, the ad source is not read again for interstitials.
        if (null!=interstitialImpl){
            return interstitialImpl;
        }
        // Mapping: 1 creates the hs class, 2 the admob manager and 3 the top on class.
        int adSourceType = AdConfigHelper.getAdSource();
        switch (adSourceType){
            case 1:
                AdLog.debug("GAD_Interstitial","Create interstitial ad impl by hs.");
                interstitialImpl = new HsInterstitialAd();
                break;
            case 2:
                AdLog.debug("GAD_Interstitial","Create interstitial ad impl by admob.");
                interstitialImpl = new InterstitialAdManager();
                break;
            case 3:
                AdLog.debug("GAD_Interstitial","Create interstitial ad impl by top on.");
                interstitialImpl = new TopOnInterstitialAd2();
                break;
            // For an unknown source nothing is stored, so null is returned and the lookup is
            // repeated on the next call.
            default:
                break;
        }
        return interstitialImpl;
    }

    public RewardAdApi getRewardImpl() {
        // Same cache-then-select pattern as the interstitial getter, using the same source codes.
        if (null!=rewardImpl){
            return rewardImpl;
        }
        int adSourceType = AdConfigHelper.getAdSource();
        switch (adSourceType){
            case 1:
                AdLog.debug("GAD_Reward","Create reward ad impl by hs.");
                rewardImpl = new HsRewardAd();
                break;
            case 2:
                AdLog.debug("GAD_Reward","Create reward ad impl by admob.");
                rewardImpl = new AdmobRewardAd();
                break;
            case 3:
                AdLog.debug("GAD_Reward","Create reward ad impl by top on.");
                rewardImpl = new TopOnRewardVideoAd();
                break;
            default:
                break;
        }
        return rewardImpl;
    }

    public BannerAdApi getBannerImpl() {
        // Same pattern again; since the result is cached, every TGBannerView built afterwards
        // shares this one banner object.
        if (null!=bannerImpl){
            return bannerImpl;
        }
        int adSourceType = AdConfigHelper.getAdSource();
        switch (adSourceType){
            case 1:
                bannerImpl = new HsBannerAd();
                break;
            case 2:
                bannerImpl = new BannerAd();
                break;
            case 3:
                bannerImpl = new TopOnBannerAd3();
                break;
            default:
                break;
        }
        return bannerImpl;
    }
}
