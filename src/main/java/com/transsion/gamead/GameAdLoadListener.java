package com.transsion.gamead;

/**
 * Receives the outcome of one load request: success, or a failure code with a message.
 */
public interface GameAdLoadListener {
    /**
     * 加载成功
     */
    void onAdLoaded();

    /**
     * 加载失败
     *
     * @param code 错误编码
     * @param msg  错误消息
     */
    void onAdFailedToLoad(int code, String msg);
}
