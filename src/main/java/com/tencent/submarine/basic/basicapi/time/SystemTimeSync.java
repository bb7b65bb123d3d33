package com.tencent.submarine.basic.basicapi.time;

/**
 * The current time (milliseconds) the welfare tasks compare their windows with. Nothing in the app
 * tells it the server's time, so it is the device clock.
 */
public final class SystemTimeSync {
    private static final SystemTimeSync INSTANCE = new SystemTimeSync();

    private SystemTimeSync() {
    }

    public static SystemTimeSync getInstance() {
        return INSTANCE;
    }

    public long getCurrTime() {
        return System.currentTimeMillis();
    }
}
