package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamecore.util.EncryptSP;

public final class AdSourceEvent extends AdRequestBundle {

    public AdSourceEvent(int adSourceType) {
        params.putString("target", "gamead");
        params.putInt("version_type", 3);
        params.putString("action", "adSourceStart");
        params.putInt("adSourceType", adSourceType);
    }

    /**
     * Each construction increments the persisted "init_time" counter, so building this event twice
     * counts two completions. The first build reports 1.
     */
    public AdSourceEvent(long consume, int firstLaunch, boolean result, long adSourceConsume) {
        params.putString("target", "gamead");
        params.putInt("version_type", 3);
        params.putString("action", "initComplete");
        params.putInt("firstLaunch", firstLaunch);
        params.putLong("consume", consume);
        int initCompTimes = EncryptSP.getInt("init_time", 0);
        initCompTimes = initCompTimes + 1;
        EncryptSP.putInt("init_time", initCompTimes);
        params.putInt("initCompleteTime", initCompTimes);
        params.putLong("adSourceConsumeTime", adSourceConsume);
        // Derived time: consume 1200 and adSourceConsume 800 give sdkConsumeTime 400.
        params.putLong("sdkConsumeTime", consume - adSourceConsume);
        int adSourceType = AdConfigHelper.getAdSource();
        // For ad source type 3, initResult is always true whatever result was passed.
        if (adSourceType == 3) {
            params.putBoolean("initResult", true);
        } else {
            params.putBoolean("initResult", result);
        }
        params.putInt("adSourceType", adSourceType);
        // 添加预加载状态
        params.putInt("preloadHsState", EncryptSP.getInt("preload_hs", -401));
        // 拉取配置的来源
        params.putInt("configFrom", 3);
    }

    public AdSourceEvent(long duration, int adSourceType, int index, int result) {
        params.putString("target", "gamead");
        params.putInt("version_type", 3);
        params.putString("action", "adSourceInit");
        params.putLong("consume", duration);
        params.putInt("initTimes", index);
        params.putInt("adSourceType", adSourceType);
        params.putInt("result", result);
    }
}
