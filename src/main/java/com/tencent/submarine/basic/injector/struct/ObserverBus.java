package com.tencent.submarine.basic.injector.struct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observables by key: an observer registers under a key, and the key's observable is made on first
 * use by createObservable().
 */
public abstract class ObserverBus<K, O extends Observable<L>, L> {
    private final Map<K, O> mMap = new ConcurrentHashMap<>();

    protected abstract O createObservable();

    public Map<K, O> getMap() {
        return mMap;
    }

    public synchronized void register(K key, L listener) {
        O observable = mMap.get(key);
        if (observable == null) {
            observable = createObservable();
            mMap.put(key, observable);
        }
        observable.registerObserver(listener);
    }

    public synchronized void unregister(K key, L listener) {
        O observable = mMap.get(key);
        if (observable != null) {
            observable.unregisterObserver(listener);
            if (observable.getObservers().isEmpty()) {
                mMap.remove(key);
            }
        }
    }
}
