/*
 * Holder for a back-intercept response: modules keyed by positionKey, each listing activity
 * entries with a key, a jump URL and an image.
 */
package com.transsion.gamead.bean;

import java.util.List;

public class BackInterceptResponse {

    public List<Module> list;

    public static class Module {

        public List<ActivityInfo> activity;

        public String positionKey;
    }

    public static class ActivityInfo {
        public String key;
        public String jump_url;
        public String image;
    }
}
