/*
 * Fans one data value out to a weakly held set of listeners. Register and remove lock the set,
 * while notify copies it under the lock and then calls each listener outside it, so a callback may
 * register or remove listeners without breaking the loop.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

import com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor.VBBaseMonitor.OnDataUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

class DataCallback<T> implements IDataCallbackProtocol<T> {

    /**
     * Backed by a WeakHashMap, so a listener that nothing else holds strongly drops out by itself;
     * callers must keep their listeners reachable for as long as they want updates.
     */
    private final Set<OnDataUpdateListener<T>> mListeners = Collections.newSetFromMap(new WeakHashMap<OnDataUpdateListener<T>,Boolean>());

    public DataCallback() {
    }

    @Override
    public void notifyDataUpdate(T data) {
        List<OnDataUpdateListener<T>> listeners = null;
        synchronized (mListeners) {
            if (!mListeners.isEmpty()) {
                listeners = new ArrayList<>(mListeners);
            }
        }
        if (null == listeners) {
            return;
        }
        for (OnDataUpdateListener<T> listener : listeners) {
            if (null != listener) {
                listener.onDataUpdate(data);
            }
        }
    }

    @Override
    public void registerDataUpdateListener(OnDataUpdateListener<T> listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unRegisterDataUpdateListener(OnDataUpdateListener<T> listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
