package com.tencent.submarine.monitor.memory;

/**
 * The memory monitor of the home page's lifetime; the home page stops it when it goes.
 */
public class MemoryMonitor {
    private static final MemoryMonitor INSTANCE = new MemoryMonitor();

    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }

    /** Nothing in the app starts the monitor, so there is nothing to stop. */
    public void stop() {
    }
}
