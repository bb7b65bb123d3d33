/*
 * One instance holds a map from action name to its list of consumers; register, unRegister and the
 * lookup in send all lock on that instance. send copies the list under the lock and calls the
 * consumers outside it, so a consumer can register or unregister during delivery without changing
 * the send that is running.
 */
package com.tencent.submarine.basic.basicapi.broadcast;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app messages between the player's parts by action name (e.g. "HIDE_VOLUME"): consumers
 * register for an action and get each message sent under it.
 */
public class PlayerBaseBroadcastReceiver {
    private static final PlayerBaseBroadcastReceiver INSTANCE = new PlayerBaseBroadcastReceiver();

    private final Map<String, List<Consumer<String>>> consumers = new HashMap<>();

    public static PlayerBaseBroadcastReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(@NonNull Consumer<String> consumer, @NonNull String action) {
        List<Consumer<String>> list = consumers.get(action);
        if (list == null) {
            list = new ArrayList<>();
            consumers.put(action, list);
        }
        // Registering the same consumer twice for an action keeps one entry, so it gets each
        // message once.
        if (!list.contains(consumer)) {
            list.add(consumer);
        }
    }

    public synchronized void unRegister(@NonNull Consumer<String> consumer, @NonNull String action) {
        List<Consumer<String>> list = consumers.get(action);
        if (list != null) {
            // The list stays in the map even when it becomes empty.
            list.remove(consumer);
        }
    }

    public void send(@NonNull String action, String message) {
        List<Consumer<String>> targets;
        synchronized (this) {
            List<Consumer<String>> list = consumers.get(action);
            // An action nobody registered for gives an empty copy, so send then does nothing.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (Consumer<String> consumer : targets) {
            consumer.accept(message);
        }
    }
}
