/*
 * Keeps listeners in a copy-on-write list and passes each one, in registration order, to a notify
 * callback.
 */
package com.tencent.qqlive.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list of listeners; startNotify calls back each registered one. A listener stays
 * registered until it is unregistered.
 */
public class ListenerMgr<T> {
    /**
     * Iteration runs over a snapshot, so a listener may register or unregister during startNotify
     * without breaking the loop; such changes take effect on the next call.
     */
    private final CopyOnWriteArrayList<T> mListeners = new CopyOnWriteArrayList<>();

    public interface INotifyCallback<T> {
        void onNotify(T listener);
    }

    public void register(T listener) {
        if (listener != null) {
            // Null and duplicates (by equals) are ignored, so each listener is called once per
            // notify.
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregister(T listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void clear() {
        mListeners.clear();
    }

    public int size() {
        return mListeners.size();
    }

    public void startNotify(INotifyCallback<T> callback) {
        if (callback == null) {
            return;
        }
        for (T listener : mListeners) {
            // Each call is caught on its own, so a throwing listener does not stop the others.
            try {
                callback.onNotify(listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
