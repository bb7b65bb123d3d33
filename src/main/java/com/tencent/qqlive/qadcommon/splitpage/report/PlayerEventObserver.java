/*
 * Keeps one static list of player event listeners for the whole process. It hands every non-null
 * event to each listener in registration order, on the caller's thread.
 */
package com.tencent.qqlive.qadcommon.splitpage.report;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the events of the ad pages' players to the listeners registered here. */
public class PlayerEventObserver {
    /**
     * Copy-on-write means notifyEvent loops over a snapshot, so registering or unregistering
     * inside a callback takes effect from the next event.
     */
    private static final CopyOnWriteArrayList<PlayerEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    private PlayerEventObserver() {
    }

    public static void register(PlayerEventListener listener) {
        if (listener != null) {
            // Registering twice still gives one call per event.
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void unregister(PlayerEventListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }

    public static void notifyEvent(PlayerEvent event) {
        if (event == null) {
            return;
        }
        for (PlayerEventListener listener : LISTENERS) {
            listener.onEvent(event);
        }
    }
}
