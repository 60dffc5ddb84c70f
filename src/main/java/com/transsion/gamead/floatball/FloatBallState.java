/*
 * Holder for the ball's saved position, red-point flag and user-deleted flag, which
 * FloatBallManager keeps between views.
 */
package com.transsion.gamead.floatball;

public class FloatBallState {

    public float[] position;
    public boolean redPoint;
    public boolean deleted;

    public FloatBallState(float[] position, boolean redPoint) {
        this.position = position;
        this.redPoint = redPoint;
    }
}
