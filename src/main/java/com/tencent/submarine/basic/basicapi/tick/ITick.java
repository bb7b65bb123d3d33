package com.tencent.submarine.basic.basicapi.tick;

import java.util.concurrent.TimeUnit;

/**
 * A repeating timer that calls its registered callbacks on each tick.
 */
public interface ITick {
    void register(TickCallback callback);

    void unregister(TickCallback callback);

    /** First tick after delay, then one every period. Restarts a running tick. */
    void start(long delay, long period, TimeUnit unit);

    void stop();

    boolean isRunning();
}
