/*
 * Buffers broadcast data in a first-in, first-out queue. Producers add items with enqueue, and
 * consumers take them in batches with drain. All three methods lock this object.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class KVBroadcastQueue {
    public final LinkedBlockingQueue<KVBroadCastData> queue = new LinkedBlockingQueue<>();

    public synchronized int size() {

        return queue.size();
    }

    public synchronized void enqueue(final KVBroadCastData data) {

        queue.offer(data);
    }

    @NonNull
    public synchronized ArrayList<KVBroadCastData> drain(final int maxCount) {

        final ArrayList<KVBroadCastData> result = new ArrayList<>();
        // Moves at most maxCount items, oldest first. An empty queue gives an empty list, never
        // null.
        queue.drainTo(result, maxCount);
        return result;
    }
}
