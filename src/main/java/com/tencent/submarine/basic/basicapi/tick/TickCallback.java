package com.tencent.submarine.basic.basicapi.tick;

/**
 * Called on each tick.
 */
public interface TickCallback {
    void onTick();
}
