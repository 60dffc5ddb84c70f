/*
 * Base Thread type for the computation and IO thread classes. It only passes the runnable and name
 * to Thread.
 */
package com.transsion.gamead.thread;

public class BaseThreadPoolExecutor$BaseThread extends Thread {
    private long startTime;

    public BaseThreadPoolExecutor$BaseThread(Runnable target, String name) {
        super(target, name);
    }
}
