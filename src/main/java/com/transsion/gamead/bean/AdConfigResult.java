/*
 * Nested holder for an ad-source config: a useAdSource value plus a list of per-position entries,
 * each naming a platform and its hisavana and admob values.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AdConfigResult {

    private AdSourceBean adSource;

    public static class AdSourceBean {

        private Integer useAdSource;
        private List<ListBean> list;

        public static class ListBean {

            private Integer position;
            private String hisavana;
            private String admob;
            private String platform;
        }
    }
}
