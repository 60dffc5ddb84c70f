/*
 * Fills the inherited bundle with one of three ad source events, each tagged with target "gamead",
 * version_type 3 and an action name: adSourceStart, initComplete or adSourceInit. Each constructor
 * writes only its own keys, so the caller picks the event by picking the constructor. The
 * initComplete constructor also advances a persisted counter through EncryptSP, reads the stored
 * preload state, and reads the configured ad source through AdConfigHelper.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamecore.util.EncryptSP;

public final class AdSourceEvent extends AdRequestBundle {

    public AdSourceEvent(int adSourceType) {
        bundle.putString("target", "gamead");
        bundle.putInt("version_type", 3);
        bundle.putString("action", "adSourceStart");
        bundle.putInt("adSourceType", adSourceType);
    }

    /**
     * Each construction increments the persisted "init_time" counter, so building this event twice
     * counts two completions. The first build reports 1.
     */
    public AdSourceEvent(long consume, int firstLaunch, boolean result, long adSourceConsume) {
        bundle.putString("target", "gamead");
        bundle.putInt("version_type", 3);
        bundle.putString("action", "initComplete");
        bundle.putInt("firstLaunch", firstLaunch);
        bundle.putLong("consume", consume);
        int initCompTimes = EncryptSP.getInt("init_time", 0);
        initCompTimes = initCompTimes + 1;
        EncryptSP.putInt("init_time", initCompTimes);
        bundle.putInt("initCompleteTime", initCompTimes);
        bundle.putLong("adSourceConsumeTime", adSourceConsume);
        // Derived time: consume 1200 and adSourceConsume 800 give sdkConsumeTime 400.
        bundle.putLong("sdkConsumeTime", consume - adSourceConsume);
        // Unlike the other two constructors, this one takes the ad source type from the
        // configuration rather than from a parameter.
        int adSourceType = AdConfigHelper.getAdSource();
        // For ad source type 3, initResult is always true whatever result was passed.
        if (adSourceType == 3) {
            bundle.putBoolean("initResult", true);
        } else {
            bundle.putBoolean("initResult", result);
        }
        bundle.putInt("adSourceType", adSourceType);
        // 添加预加载状态
        bundle.putInt("preloadHsState", EncryptSP.getInt("preload_hs", -401));
        // 拉取配置的来源
        bundle.putInt("configFrom", 3);
    }

    /**
     * Unlike initComplete, result here is an int passed through unchanged, and index is stored
     * under initTimes without touching the persisted counter.
     */
    public AdSourceEvent(long duration, int adSourceType, int index, int result) {
        bundle.putString("target", "gamead");
        bundle.putInt("version_type", 3);
        bundle.putString("action", "adSourceInit");
        bundle.putLong("consume", duration);
        bundle.putInt("initTimes", index);
        bundle.putInt("adSourceType", adSourceType);
        bundle.putInt("result", result);
    }
}
