/*
 * Computation thread type that adds no behaviour of its own to the base thread.
 */
package com.transsion.gamead.thread;

class ComputationThreadPoolExecutor$ComputationThread extends BaseThreadPoolExecutor$BaseThread {
    public ComputationThreadPoolExecutor$ComputationThread(Runnable target, String name) {
        super(target, name);
    }
}
