package com.tencent.submarine.business.classification.meta;

/**
 * Performance tier of the device; UNKNOWN has no positive value.
 */
public enum Rank {
    UNKNOWN(0),
    LOW(1),
    MIDDLE(2),
    HIGH(3);

    private final int value;

    Rank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
