/*
 * Event names that the reporter logs to Firebase. Close is split into user and program-triggered
 * names, load and show each have start, success and fail names, and open has only one name.
 */
package com.transsion.gamead.proguard;

/**
 * Interface fields, so every constant is implicitly public static final.
 */
public interface FloatAdEvents {

    /**
     * 悬浮球被点击
     */
    String EVENT_CLICK = "ad_float_click";
    /**
     * 内嵌WebPage被打开
     */
    String EVENT_OPEN = "ad_float_open";
    /**
     * 用户关闭悬浮球
     */
    String EVENT_USER_CLOSE = "ad_float_user_close";
    /**
     * 程序触发关闭悬浮球
     */
    String EVENT_TRIGGER_CLOSE = "ad_float_trigger_close";
    /**
     * 悬浮球开始拉取信息流
     */
    String EVENT_LOAD_START = "ad_float_load_start";
    /**
     * 悬浮球成功拉取信息流
     */
    String EVENT_LOAD_SUCCESS = "ad_float_load_success";
    /**
     * 悬浮球拉取信息流失败
     */
    String EVENT_LOAD_FAIL = "ad_float_load_fail";
    /**
     * 悬浮球恢复/开始显示
     */
    String EVENT_SHOW_START = "ad_float_show_start";
    /**
     * 悬浮球恢复/显示成功
     */
    String EVENT_SHOW_SUCCESS = "ad_float_show_success";
    /**
     * 悬浮球恢复/显示失败
     */
    String EVENT_SHOW_FAIL = "ad_float_show_fail";
}
