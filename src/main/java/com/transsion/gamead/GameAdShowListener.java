package com.transsion.gamead;

/**
 * Callbacks for one show attempt. A float show with no ad ready reports code -3.
 */
public interface GameAdShowListener {
    /**
     * 广告成功展示回调
     */
    void onShow();

    /**
     * 广告展示失败
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    void onShowFailed(int code, String msg);

    /**
     * 广告被关闭了
     */
    void onClose();

    /**
     * 用户点击了广告
     */
    void onClick();

    /**
     * 广告曝光回调
     */
    void onAdImpression();
}
