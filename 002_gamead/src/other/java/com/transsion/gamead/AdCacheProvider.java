/*
 * Gives one shared PagedList of AdInfo, built on the first getAdCache call through a holder class;
 * its constructor schedules the first page load at once.
 */
package com.transsion.gamead;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamead.proguard.FloatAdRequestListener;

public class AdCacheProvider {

    /**
     * 广告缓存，懒加载的单例
     */
    public static PagedList<AdInfo> getAdCache() {

        return AdCacheHolder.INSTANCE;
    }

    private static class AdCacheHolder {
        /**
         * Ten items per page; a take that leaves three or fewer queued items requests the next
         * page.
         */
        private static final PagedList<AdInfo> INSTANCE = new PagedList<>(
                // 广告数据源
                new AdInfoDataSource(AdInitializer.get().config,
                        TrackerHelper.getTracker(FloatAdRequestListener.class)
                ),
                AdInitializer.get().executor,
                // 页大小
                10,
                3
        );
    }
}
