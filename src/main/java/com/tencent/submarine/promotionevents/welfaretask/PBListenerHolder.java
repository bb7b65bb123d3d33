package com.tencent.submarine.promotionevents.welfaretask;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the listeners of a task's pending requests alive (the pb service holds them weakly) until
 * their answer arrives.
 */
public class PBListenerHolder<L> {
    private final Set<L> listeners = new CopyOnWriteArraySet<>();

    public void holdListener(L listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }
}
