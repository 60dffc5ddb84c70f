/*
 * IO thread type that behaves exactly like the base thread.
 */
package com.transsion.gamead.thread;

class IOThreadPoolExecutor$IOThread extends BaseThreadPoolExecutor$BaseThread {
    public IOThreadPoolExecutor$IOThread(Runnable target, String name) {
        super(target, name);
    }
}
