package com.tencent.submarine.business.classification.meta;

/**
 * Performance tier of the device.
 */
public enum Rank {
    UNKNOWN,
    LOW,
    MIDDLE,
    HIGH
}
