/*
 * Response body holding a list of ad entries and a status flag that is disabled until set
 * otherwise.
 */
package com.transsion.gamead.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FloatAdInfoResponse {

    public static final int STATE_ENABLE = 1;
    public static final int STATE_DISABLE = 2;

    public int status = STATE_DISABLE;
    public List<AdInfo> list;
}
