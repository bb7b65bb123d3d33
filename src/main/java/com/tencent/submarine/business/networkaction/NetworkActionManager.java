/*
 * Queues tasks and runs them in one batch when NetworkMonitor reports a connection, posted through
 * HandlerUtils. startMonit registers the listener, and stopMonit unregisters it and drops whatever
 * is still queued. The list is guarded by its own lock because adding and the batch run can happen
 * on different threads.
 */
package com.tencent.submarine.business.networkaction;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.net.APN;
import com.tencent.submarine.basic.basicapi.net.NetworkMonitor;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tasks that failed for want of network and runs them, on the main thread, once the network
 * connects again; each task runs once. Watching starts and stops with the home page.
 */
public class NetworkActionManager {
    private static final String TAG = "NetworkActionManager";
    private static final NetworkActionManager INSTANCE = new NetworkActionManager();

    private final List<Runnable> tasks = new ArrayList<>();
    private final NetworkMonitor.ConnectivityChangeListener listener = new NetworkMonitor.ConnectivityChangeListener() {
        @Override
        public void onConnected(APN currentNetworkType) {
            // The run is posted rather than done inline, so the tasks run later on the handler's
            // thread, after this callback returns.
            HandlerUtils.post(NetworkActionManager.this::runTasks);
        }

        @Override
        public void onConnectivityChanged(APN oldNetworkType, APN newNetworkType) {
        }

        @Override
        public void onDisconnected(APN oldNetworkType) {
        }
    };

    public static NetworkActionManager getInstance() {
        return INSTANCE;
    }

    public void startMonit() {
        NetworkMonitor.getInstance().register(listener);
    }

    public void stopMonit() {
        NetworkMonitor.getInstance().unregister(listener);
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void addActionTask(Runnable task) {
        synchronized (tasks) {
            // This is an equals check: the same task added twice before a reconnect runs only
            // once.
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }
    }

    private void runTasks() {
        List<Runnable> pending;
        synchronized (tasks) {
            // The list is copied and cleared under the lock, then run outside it. A task that
            // re-queues itself through addActionTask lands in the emptied list for the next
            // connection instead of changing the list being looped over.
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        QQLiveLog.i(TAG, "network connected, run " + pending.size() + " task(s)");
        for (Runnable task : pending) {
            task.run();
        }
    }
}
