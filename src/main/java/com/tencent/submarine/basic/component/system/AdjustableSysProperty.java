package com.tencent.submarine.basic.component.system;

/**
 * A system level the player adjusts (brightness, volume): its maximum, its current value, and a
 * setter taking a fraction 0..1 of the maximum.
 */
public interface AdjustableSysProperty {
    float getMax();

    float getCurrent();

    void setCurrent(float value);

    void reset();
}
