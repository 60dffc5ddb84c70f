/*
 * Delivers one config result to the notifier's listeners according to their listenType. One-shot
 * listeners are collected and removed only after the loop, because removing them during iteration
 * would throw ConcurrentModificationException. For example, a type 200 task with listeners of
 * types 1, 4 and 5 notifies and removes the 4 and 5 listeners and keeps the type 1 listener.
 */
package com.transsion.gamead.adconfig;

import java.util.ArrayList;

class NotifyTask implements Runnable {
    final AdConfigNotifier dispatcher;
    final int type;
    final Object data;

    NotifyTask(AdConfigNotifier dispatcher, int type, Object data) {
        this.dispatcher = dispatcher;
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        // The list is null until the first addListener, and in that case nothing is delivered.
        if (dispatcher.listeners != null) {
            ArrayList<AdConfigNotifier.ConfigListener> removeList = new ArrayList<>();
            for (AdConfigNotifier.ConfigListener listener : dispatcher.listeners) {
                // 类型100：通知监听类型1（通知后移除）和5；其他：通知监听类型4和5（通知后移除）
                if (type == 100) {
                    if (listener.listenType == 1) {
                        listener.onResult(data);
                        removeList.add(listener);
                    } else if (listener.listenType == 5) {
                        listener.onResult(data);
                    }
                } else if (listener.listenType == 4
                        || listener.listenType == 5) {
                    listener.onResult(data);
                    removeList.add(listener);
                }
            }
            if (!removeList.isEmpty()) {
                dispatcher.listeners.removeAll(removeList);
            }
        }
    }
}
