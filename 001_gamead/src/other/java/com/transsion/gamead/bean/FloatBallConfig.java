/*
 * Float-ball settings carrying open and red-dot integers and an activity name.
 */
package com.transsion.gamead.bean;

public class FloatBallConfig {
    public int float_open;
    public int float_red;
    public String activity;

    @Override
    public final String toString() {
        return "FloatBallConfig{" +
                "float_open=" + float_open +
                ", float_red=" + float_red +
                ", activity='" + activity + '\'' +
                '}';
    }
}
