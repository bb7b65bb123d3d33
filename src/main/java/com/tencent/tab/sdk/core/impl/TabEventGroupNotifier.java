/*
 * Groups event listeners by key, and gives each key its own notifier that the subclass creates the
 * first time a listener is added for that key. Listeners are added, removed and notified per key,
 * and notifying all keys walks a snapshot of the keys present at that moment. Notifiers are never
 * removed from the map, so emptiness checks see a key as present even after its listeners are
 * gone.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

abstract class TabEventGroupNotifier
        <EventKey,
                EventListener,
                EventNotifier extends TabEventNotifier<EventListener>>
        implements ITabEventNotifier<EventListener> {

    /**
     * Maps each valid key to its notifier; entries are only ever added.
     */
    @NonNull
    private final ConcurrentHashMap<EventKey, EventNotifier> mEventListenersMap;

    protected TabEventGroupNotifier() {
        mEventListenersMap = new ConcurrentHashMap<>();
    }

    @NonNull
    protected abstract EventNotifier createEventNotifier();

    protected abstract boolean isEventKeyValid(EventKey eventKey);

    private void addEventNotifier(EventKey eventKey, EventNotifier eventNotifier) {
        if (!isEventKeyValid(eventKey) || (null == eventNotifier)) {
            return;
        }

        mEventListenersMap.put(eventKey, eventNotifier);
    }

    @Nullable
    private EventNotifier getEventNotifier(EventKey eventKey) {
        if (!isEventKeyValid(eventKey)) {
            return null;
        }

        return mEventListenersMap.get(eventKey);
    }

    /**
     * Synchronized so that two threads adding the first listener for the same key cannot each
     * create a notifier, with one overwriting the other and losing its listener.
     */
    synchronized void addEventListener(EventKey eventKey, EventListener eventListener) {
        if (!isEventKeyValid(eventKey) || (null == eventListener)) {
            return;
        }

        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (null == eventNotifier) {
            eventNotifier = createEventNotifier();
            addEventNotifier(eventKey, eventNotifier);
        }
        eventNotifier.addEventListener(eventListener);
    }

    /**
     * Becomes false once any key has gained a notifier and stays false, even after every listener
     * is removed.
     */
    @Override
    public boolean isEmpty() {
        return mEventListenersMap.isEmpty();
    }

    /**
     * True for an invalid key or a key with no notifier; otherwise the key's notifier decides.
     */
    public boolean isEmpty(EventKey eventKey) {
        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (null == eventNotifier) {
            return true;
        }
        return eventNotifier.isEmpty();
    }

    void notifyEventListeners(@NonNull ITabEventNotifyCallback<EventListener> callback,
            EventKey eventKey) {
        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (null == eventNotifier) {
            return;
        }
        eventNotifier.notifyEventListeners(callback);
    }

    /**
     * Iterates a copy of the keys, so keys added while listeners run are not visited in this pass.
     */
    @Override
    public void notifyEventListeners(@NonNull ITabEventNotifyCallback<EventListener> callback) {
        Set<EventKey> eventKeys = mEventListenersMap.keySet();
        if ((null == eventKeys) || eventKeys.isEmpty()) {
            return;
        }

        Set<EventKey> eventKeysCopy = new HashSet<>(eventKeys);
        Iterator<EventKey> it = eventKeysCopy.iterator();
        while (it.hasNext()) {
            notifyEventListeners(callback, it.next());
        }
    }

    /**
     * The key's notifier stays in the map after its last listener is removed.
     */
    void removeEventListener(EventKey eventKey, EventListener eventListener) {
        if (null == eventListener) {
            return;
        }
        EventNotifier eventNotifier = getEventNotifier(eventKey);
        if (null == eventNotifier) {
            return;
        }
        eventNotifier.removeEventListener(eventListener);
    }
}
