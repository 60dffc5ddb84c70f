/*
 * Holder for a floating-ad list response, with its status codes and a total count.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FloatAdInfoResponse {

    public static final int STATE_ENABLE = 1;
    public static final int STATE_DISABLE = 2;

    public List<AdInfo> list;

    /**
     * A new instance starts disabled with total 0 until parsed values overwrite them.
     */
    public int status = STATE_DISABLE;
    public int total = 0;

    @Override
    public String toString() {
        return "FloatAdInfoResponse{" +
                "list=" + list +
                ", status=" + status +
                ", total=" + total +
                '}';
    }
}
