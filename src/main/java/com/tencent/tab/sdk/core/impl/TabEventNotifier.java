/*
 * Base listener set for the notifier classes: add and remove ignore null, and notifyEventListeners
 * passes each listener to the caller's callback in turn.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 一组监听者：增删不重复，通知时遍历当时的快照。
 */
abstract class TabEventNotifier<EventListener> implements ITabEventNotifier<EventListener> {
    @NonNull
    private final CopyOnWriteArraySet<EventListener> mEventListeners = new CopyOnWriteArraySet<>();

    void addEventListener(EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        // Set membership uses equals, so adding the same listener twice keeps one entry and it is
        // notified once per pass.
        mEventListeners.add(eventListener);
    }

    void removeEventListener(EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        mEventListeners.remove(eventListener);
    }

    @Override
    public boolean isEmpty() {
        return mEventListeners.isEmpty();
    }

    @Override
    public void notifyEventListeners(@NonNull ITabEventNotifyCallback<EventListener> callback) {
        // A listener added during a pass is not called in it, and one removed during the pass may
        // still be called, because iteration runs over the array as it was when the loop began.
        for (EventListener listener : mEventListeners) {
            callback.onNotifyItem(listener);
        }
    }
}
