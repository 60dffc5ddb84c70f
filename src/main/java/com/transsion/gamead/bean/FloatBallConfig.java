/*
 * Holder for floating-ball settings: two integer switches and an activity string, with a toString
 * for logging.
 */
package com.transsion.gamead.bean;

public class FloatBallConfig {

    public int float_open;

    public int float_red;

    public String activity;

    @Override
    public String toString() {
        return "FloatBallConfig{" +
                "float_open=" + float_open +
                ", float_red=" + float_red +
                ", activity='" + activity + '\'' +
                '}';
    }
}
