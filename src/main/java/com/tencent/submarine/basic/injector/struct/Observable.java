package com.tencent.submarine.basic.injector.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of observers; subclasses notify them through getObservers().
 */
public class Observable<T> {
    protected final List<T> mObservers = new ArrayList<>();

    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(T observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /** A copy of the observers, safe to walk while they (un)register. */
    public List<T> getObservers() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }
}
