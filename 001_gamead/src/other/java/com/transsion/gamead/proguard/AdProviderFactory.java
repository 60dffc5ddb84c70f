/*
 * Lazily builds one ad controller per ad kind and caches it in the shared INSTANCE. The
 * implementation class is chosen from AdConfigHelper.getAdSource() at the first call. Later calls
 * return the cached object even if the source changes afterwards. Sources 1, 2 and 3 each map to a
 * distinct class for interstitial and reward ads, while the reward interstitial loader is built
 * only for source 2.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;

public final class AdProviderFactory {

    public static final AdProviderFactory INSTANCE=new AdProviderFactory();

    /**
     * Cached controllers. Null means the controller is not built yet, or the current source has no
     * implementation for that kind.
     */
    public InterstitialAdBase interstitialAd;
    public BaseRewardController rewardAd;//激励视频广告
    public RewardInterstitialLoader rewardInterstitialAd;
    public NativeAdLoader nativeAd;

    /**
     * Returns the cached interstitial controller if there is one; otherwise it builds a controller
     * for the current source and caches it.
     */
    public final InterstitialAdBase getInterstitialAd(){
        InterstitialAdBase adController=interstitialAd;
        if (adController!=null){
            return adController;
        }
        int adSource= AdConfigHelper.getAdSource();
        // Any source other than 1, 2 or 3 leaves adController null. That null is cached, so the
        // next call reads the source again and may build a controller then.
        switch (adSource){
            case 1:{
                GameAdLog.debug("GAD_Interstitial","Create interstitial ad impl by hs.");
                adController=new InterstitialAdController2();
                break;
            }
            case 2:{
                GameAdLog.debug("GAD_Interstitial","Create interstitial ad impl by admob.");
                adController=new InterstitialAdController();
                break;
            }
            case 3:{
                GameAdLog.debug("GAD_Interstitial","Create interstitial ad impl by top on.");
                adController=new InterstitialAdController3();
                break;
            }
        }
        interstitialAd=adController;
        return adController;
    }

    /**
     * Follows the same lazy pattern as getInterstitialAd, here for reward video; source 3 gets
     * TopOnRewardAd.
     */
    public final BaseRewardController getRewardAd(){
        BaseRewardController adController=rewardAd;
        if (adController!=null){
            return adController;
        }
        int adSource= AdConfigHelper.getAdSource();
        switch (adSource){
            case 1:{
                GameAdLog.debug("GAD_Reward","Create reward ad impl by hs.");
                adController=new RewardAdController2();
                break;
            }
            case 2:{
                GameAdLog.debug("GAD_Reward","Create reward ad impl by admob.");
                adController=new RewardAdController();
                break;
            }
            case 3:{
                GameAdLog.debug("GAD_Reward","Create reward ad impl by top on.");
                adController=new TopOnRewardAd();
                break;
            }
        }
        rewardAd=adController;
        return adController;
    }

    public final RewardInterstitialLoader getRewardInterstitialAd(){
        RewardInterstitialLoader adController= rewardInterstitialAd;
        if (adController!=null){
            return adController;
        }
        int adSource=AdConfigHelper.getAdSource();
        // Only source 2 has a reward interstitial implementation; sources 1 and 3 get null back.
        if (adSource==2){
            GameAdLog.debug("GAD_RewardInterstitial","Create reward interstitial ad impl by admob.");
            adController=new RewardInterstitialLoader();
        }
        rewardInterstitialAd =adController;
        return adController;
    }

}
