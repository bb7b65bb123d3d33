/*
 * Keeps observers through weak references, so an observer with no other strong references can be
 * garbage-collected while still listed. Every operation locks the queue object itself.
 * getObservers and addObserver both prune cleared references as they walk the queue. getObservers
 * returns a strong snapshot list, so callers can iterate it without holding the lock.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class WeakObserverList<T> {

    public final ConcurrentLinkedQueue<WeakReference<T>> observers = new ConcurrentLinkedQueue<>();

    /**
     * Builds a new list of live observers in insertion order and removes cleared references in the
     * same pass. The result may be empty but is never null.
     */
    public List<T> getObservers() {

        synchronized (observers) {
            final List<T> result = new ArrayList<>();
            Iterator<WeakReference<T>> iterator = observers.iterator();

            while (iterator.hasNext()) {
                final T observer = iterator.next().get();
                if (observer == null) {
                    iterator.remove();
                } else {
                    result.add(observer);
                }
            }
            return result;
        }
    }

    public boolean addObserver(final T observer) {

        if (observer == null) {
            KVLog.log("Observable", "The observer is null.");
            return false;
        }

        synchronized (observers) {
            // Do not add if the observer is already added to the list.
            boolean exists = false;

            // Traverse the list to check whether there is an empty weak reference or whether the element exists.
            Iterator<WeakReference<T>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                final T next = iterator.next().get();
                if (next == null) {
                    iterator.remove();
                } else if (next == observer) {
                    exists = true;
                }
            }

            // If the element does not exist, it is added.
            if (!exists) {
                final WeakReference<T> observerRef = new WeakReference<>(observer);
                observers.add(observerRef);
            }
            // Returns true only when a new reference was added, so adding the same observer a
            // second time returns false.
            return !exists;
        }
    }

    /**
     * Removes only the first reference whose target is this exact instance. Unlike the other two
     * methods, it leaves cleared references in place. It returns false for null or for an observer
     * that is not listed.
     */
    public boolean removeObserver(final T observer) {

        if (observer == null) {
            KVLog.log("Observable", "The observer is null.");
            return false;
        }

        synchronized (observers) {

            final Iterator<WeakReference<T>> it = observers.iterator();
            while (it.hasNext()) {
                final T next = it.next().get();
                if (next == observer) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }
}
