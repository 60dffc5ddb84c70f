/*
 * Plain data holder for ad SDK settings with one section per mode. Test and debug share the
 * TestConfig shape, while online keeps app ids at the top and per-channel unit ids in a list.
 * @Keep stops code shrinking from removing or renaming the classes and fields, which matters when
 * fields are filled by name.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AdSdkConfig {
    /**
     * 测试模式
     */
    public TestConfig test;
    /**
     * 调试模式
     */
    public TestConfig debug;
    /**
     * 发行模式
     */
    public Online online;


    /**
     * Holds unit ids for five ad formats, a second HS_ set for the same five formats, and the push
     * credentials. Both TestConfig and ChannelConfig inherit it.
     */
    @Keep
    public static class AdConfig {
        /**
         * 横幅
         */
        public String BannerUnitId;
        /**
         * 插屏
         */
        public String InterstitialUnitId;
        /**
         * 激励
         */
        public String RewardUnitId;
        /**
         * 原生
         */
        public String NativeUnitId;
        /**
         * 应用启动广告
         */
        public String AppOpenUnitId;

        public String HS_BannerUnitId;
        public String HS_InterstitialUnitId;
        public String HS_RewardUnitId;
        public String HS_NativeUnitId;
        public String HS_AppOpenUnitId;
        /**
         * T-PUSH
         */
        public String tpush_appid;
        public String tpush_appkey;

    }

    @Keep
    public static class TestConfig extends AdConfig {
        /**
         * AdMob 应用ID
         */
        public String google_app_id;
        /**
         * HiSavana 应用ID
         */
        public String hisavana_app_id;
        public String appkey;
    }

    @Keep
    public static class Online {
        /**
         * AdMob 应用ID
         */
        public String google_app_id;
        /**
         * HiSavana 应用ID
         */
        public String hisavana_app_id;
        public String appkey;
        /**
         * Each entry carries its own name and full set of unit ids; unlike the test sections,
         * online holds no unit ids itself.
         */
        public List<ChannelConfig> channel;
    }

    @Keep
    public static class ChannelConfig extends AdConfig {
        /**
         * 广告渠道名称
         */
        public String name;
    }
}
